/**
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), written for this app's callers: the interface
 * by which an activity names the side (width or height) and the design size in dp it is laid out for.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
