package com.telvoto.baselibrary.config;

/**
 * HTTP addresses of the backend. OkGoUtils may point their host at another server (see there).
 */
public class Urls {
    /** The app's API: update check and the visit statistics. */
    public static final String CCMTVAPP = "https://xst.example/api/index";
    /** Multipart file upload (feedback images). */
    public static final String UPLOAD_FILES = "https://xst.example/api/upload";
}
