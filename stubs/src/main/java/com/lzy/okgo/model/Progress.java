package com.lzy.okgo.model;

/** Stand-in for OkGo's transfer progress. */
public class Progress {
    /** 0..1 of totalSize; 0 while the size is unknown. */
    public float fraction;
    public long currentSize;
    public long totalSize;
}
