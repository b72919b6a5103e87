/** Stand-in for the youth5201314 banner 1.4.x's OnBannerListener (not served by any registry; the served 2.x changed the API): told which page was tapped. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
