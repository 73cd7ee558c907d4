/*
 * A small working replacement for an outside library that no registry serves: what a Banner
 * calls to load one image into one of its pages.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * The library's loader also offers createImageView for a custom page view; this Banner always
     * makes a plain ImageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
