/*
 * Replacement for the autolayout library's AutoRelativeLayout (com.superdo.magina.autolayout), which no
 * registry serves: a plain RelativeLayout that does not rescale its children.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
