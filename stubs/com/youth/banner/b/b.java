package com.youth.banner.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the banner library's image loader interface: b(Context) makes a page's view and
 * a(Context, Object, ImageView) fills it.
 */
public interface b {

    View b(Context context);

    void a(Context context, Object path, ImageView imageView);
}
