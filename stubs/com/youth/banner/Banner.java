package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.youth.banner.b.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's Banner: one page per image, filled by the loader, turning
 * every few seconds, with a row of dots marking the page shown.
 */
public class Banner extends FrameLayout implements Runnable {

    private final ViewFlipper pages;
    private final LinearLayout indicator;
    private List<?> images = new ArrayList<>();
    private b imageLoader;
    private int indicatorStyle;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ViewFlipper(context);
        indicator = new LinearLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Gravity of the row of dots. */
    public Banner c(int gravity) {
        indicator.setGravity(gravity);
        return this;
    }

    /** Style of the dots: 0 shows none. */
    public Banner d(int style) {
        indicatorStyle = style;
        return this;
    }

    public Banner a(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public Banner a(b loader) {
        imageLoader = loader;
        return this;
    }

    /** Makes one page and one dot per image. */
    public Banner a() {
        pages.removeAllViews();
        indicator.removeAllViews();
        for (Object image : images) {
            View page = imageLoader.b(getContext());
            imageLoader.a(getContext(), image, (ImageView) page);
            pages.addView(page);
            if (indicatorStyle != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                params.setMargins(8, 16, 8, 16);
                indicator.addView(new View(getContext()), params);
            }
        }
        markPage();
        return this;
    }

    /** Starts turning the pages. */
    public Banner b() {
        removeCallbacks(this);
        // Fixed 3000 ms turn in this stub; the library's delay can be set.
        postDelayed(this, 3000);
        return this;
    }

    @Override
    public void run() {
        pages.showNext();
        markPage();
        postDelayed(this, 3000);
    }

    private void markPage() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == pages.getDisplayedChild() ? Color.WHITE : Color.DKGRAY);
        }
    }
}
