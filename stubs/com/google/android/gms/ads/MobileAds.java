/* Stand-in for the AdMob SDK entry (com.google.android.gms.ads.MobileAds): initialisation only. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
