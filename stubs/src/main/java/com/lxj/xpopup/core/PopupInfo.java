/** Stand-in for XPopup (com.lxj.xpopup), written for this app's callers: the options a popup is shown with. */
package com.lxj.xpopup.core;

import android.content.Context;

public class PopupInfo {
    /** The Builder's context: where the popup is shown when its own context is no activity. */
    public Context context;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** Height of the popup's content in px; 0 keeps the layout's own height. */
    public int popupHeight = 0;
    public boolean autoFocusEditText = true;
    public boolean moveUpToKeyboard = true;

    public PopupInfo copy() {
        PopupInfo info = new PopupInfo();
        info.context = context;
        info.dismissOnBackPressed = dismissOnBackPressed;
        info.dismissOnTouchOutside = dismissOnTouchOutside;
        info.hasShadowBg = hasShadowBg;
        info.popupHeight = popupHeight;
        info.autoFocusEditText = autoFocusEditText;
        info.moveUpToKeyboard = moveUpToKeyboard;
        return info;
    }
}
