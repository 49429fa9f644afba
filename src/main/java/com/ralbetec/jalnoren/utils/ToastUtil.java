/*
 * Shows a short toast with the text of a string resource id.
 */
package com.ralbetec.jalnoren.utils;

import com.jalnoren.utils.UIUtil;

public class ToastUtil {

    public static void showToastShort(int resId) {
        com.jalnoren.utils.ToastUtil.showToastShort(UIUtil.getString(resId));
    }
}
