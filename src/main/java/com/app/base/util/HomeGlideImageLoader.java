/*
 * Banner image loader that passes each path to Glide; the path must be a String, or the cast
 * throws.
 */
package com.app.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class HomeGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        String url = (String) path;

        Glide.with(context).load(url).into(imageView);
    }

}
