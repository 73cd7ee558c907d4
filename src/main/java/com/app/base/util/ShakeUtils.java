/*
 * Shakes a view sideways: a 10-pixel horizontal translation driven by CycleInterpolator(3) swings
 * it three times across one second and ends where it started.
 */
package com.app.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeUtils {

    public static void shake(View v) {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(1000);
        v.startAnimation(shake);
    }
}
