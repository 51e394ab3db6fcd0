/** Stand-in for Banner 1.x (com.youth.banner), written for this app's callers: told which slide was tapped. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
