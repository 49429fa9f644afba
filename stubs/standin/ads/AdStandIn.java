/*
 * Stand-in for the ad networks' servers behind the AdMob and Huawei stand-ins: a load answers on the
 * main looper with a plain placeholder ad view (one solid shape with the word "Ad"), or with no
 * fill for the networks test code lists in NO_FILL.
 */
package standin.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdStandIn {
    public static final String ADMOB = "admob";
    public static final String HUAWEI = "huawei";

    /** Networks that answer no fill; only test code adds to it. */
    public static final Set<String> NO_FILL = ConcurrentHashMap.newKeySet();

    private AdStandIn() {
    }

    /** Fills {@code host} with the placeholder and runs {@code loaded}, or runs {@code failed}. */
    public static void load(final ViewGroup host, final String network, final Runnable loaded,
            final Runnable failed, final Runnable clicked) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NO_FILL.contains(network)) {
                    failed.run();
                    return;
                }
                TextView ad = new TextView(host.getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(0xFF3F7FBF);
                ad.setOnClickListener(v -> clicked.run());
                host.removeAllViews();
                host.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                loaded.run();
            }
        });
    }
}
