/*
 * Replacement for the autolayout library's AutoTextView (com.superdo.magina.autolayout), which no registry
 * serves: a plain TextView.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoTextView extends TextView {
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
