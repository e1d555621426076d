/*
 * Base image loader whose b(Context) returns whatever a(Context) builds, by default a new
 * ImageView that subclasses may replace.
 */
package com.youth.banner.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Banner图片加载基类，默认使用ImageView显示
 */
public abstract class a implements b {

    @Override
    public View b(Context context) {
        return a(context);
    }

    public ImageView a(Context context) {
        return new ImageView(context);
    }

}
