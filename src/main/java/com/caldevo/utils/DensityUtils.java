/*
 * Gives the current display width in pixels from the app resources' display metrics.
 */
package com.caldevo.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
