/*
 * A small working replacement for an outside library that no registry serves: hears the taps on
 * a Banner's pages.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
