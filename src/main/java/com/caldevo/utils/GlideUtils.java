/*
 * Loads an image URL into an ImageView with Glide, showing the default icon while loading and on
 * failure.
 */
package com.caldevo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldevo.R;

public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(imageView);
    }
}
