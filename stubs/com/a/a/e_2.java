package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for Glide's entry under its shrunk name: b(Context), a(resource id) and a(ImageView)
 * hand on to Glide.with(...).load(...).into(...).
 */
public class e_2 {

    private final RequestManager manager;
    private DrawableTypeRequest<Integer> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    public e_2 a(Integer resourceId) {
        request = manager.load(resourceId);
        return this;
    }

    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
