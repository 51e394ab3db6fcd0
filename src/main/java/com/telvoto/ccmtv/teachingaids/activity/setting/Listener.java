/*
 * Declares a callback that reports whether something should be hidden.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting;

public interface Listener {
    void shouldGone(boolean isGone);
}
