/* Stand-in for the Huawei ads SDK entry (com.huawei.hms.ads.HwAds): initialisation only. */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
