/*
 * Rounds the corners of an auto-layout RelativeLayout by giving it an outline provider with a
 * fixed radius and clipping to that outline, so the children drawn inside are clipped as well.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * 圆角RelativeLayout：自身与子View按固定圆角裁剪
 */
public class AutoRoundRelativeLayout extends AutoRelativeLayout {
    private static final float RADIUS_DP = 16;

    public AutoRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 16 dp to pixels once at construction; at density 3.0 the radius is 48 px.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rounded rect spans the view's full current width and height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
