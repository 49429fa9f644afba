// Stand-in for the rewarded-video ad service (not rebuilt): a video is available once the service was
// given at least one rewarded-video config, and playing it posts the reward result (RewardRxBean) on
// RxBus a little later, after the caller has subscribed.
package standin;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.bean.RewardRxBean;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.utils.RxBus;

public class RewardedVideoStandIn {

    private static final long PLAY_MS = 500;
    private static volatile boolean available;

    public static void init(int configCount) {
        BBLogUtil.i("RewardedVideo", "init with " + configCount + " configs");
        available = configCount > 0;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void play() {
        BBLogUtil.i("RewardedVideo", "video played");
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> RxBus.get().post(RewardRxBean.TAG, new RewardRxBean(true)), PLAY_MS);
    }
}
