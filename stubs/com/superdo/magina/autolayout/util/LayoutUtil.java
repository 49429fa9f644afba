/*
 * Replacement for the autolayout library's LayoutUtil (com.superdo.magina.autolayout), which no registry
 * serves: scales design pixels (1080 on the screen's short side) to screen pixels on a view's layout params.
 */
package com.superdo.magina.autolayout.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Both adapter methods reuse or convert the view's layout params to the named parent type, then
 * scale; on a 720x1280 screen a design width of 300 becomes 200 pixels.
 */
public class LayoutUtil {
    private static final float DESIGN_BASE = 1080f;

    private static float scale(View v) {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_BASE;
    }

    public static void adapterView4LL(View v, float designW, float designH) {
        ViewGroup.LayoutParams old = v.getLayoutParams();
        LinearLayout.LayoutParams lp = old instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) old
                : old != null ? new LinearLayout.LayoutParams(old)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        apply(v, lp, designW, designH);
    }

    public static void adapterView4RL(View v, float designW, float designH) {
        ViewGroup.LayoutParams old = v.getLayoutParams();
        RelativeLayout.LayoutParams lp = old instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) old
                : old != null ? new RelativeLayout.LayoutParams(old)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        apply(v, lp, designW, designH);
    }

    // A value <= 0 leaves that dimension as it is.
    private static void apply(View v, ViewGroup.LayoutParams lp, float designW, float designH) {
        float scale = scale(v);
        if (designW > 0)
            lp.width = float2Int(designW * scale);
        if (designH > 0)
            lp.height = float2Int(designH * scale);
        v.setLayoutParams(lp);
    }

    public static int float2Int(float f) {
        return Math.round(f);
    }
}
