/*
 * Drives the award scene on Main through a MAGIC_VIEW message on RxBus. With no award, the message
 * shows nothing. With an award whose image is a real PNG, the scene shows, locks clicks and opens
 * a sound. It then holds taps until the hint appears, flies the icon on the first tap, ignores a
 * second tap, and closes with the lock released. A last pass with mainActivity cleared checks that
 * a tap still closes the scene. The award is cleared after each test because AwardManager is a
 * singleton.
 */
package com.jalnoren.plugin.magicview.ui.award;

import static com.jalnoren.plugin.magicview.MagicViewTestSupport.SOUNDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.MagicViewTestSupport;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.MagicViewBase;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.utils.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AwardSceneJobTest {

    @After
    public void clearAward() {
        AwardManager.getInstance().awardBean = null;
    }

    private static void showAwardMessage() {
        // Posts the message with code 15 and idles the looper, so its handling runs before the
        // caller checks the views.
        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(15, ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void awardSceneShowsHoldsTapsThenFliesAwayOnce() throws Exception {
        MagicViewTestSupport.fakeMedia(100);
        Main main = MagicViewTestSupport.startMain().get();
        View background = main.findViewById(R.id.magic_view_background);
        View hint = main.findViewById(R.id.magic_view_hint);
        View icon = main.findViewById(R.id.magic_view_award_icon);

        // Without an award nothing shows.
        showAwardMessage();
        assertEquals(View.GONE, background.getVisibility());

        File image = new File(main.getFilesDir(), "award.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8×8 PNG is written so the award has an image file that can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AwardBean award = new AwardBean();
        award.localImgPath = image.getAbsolutePath();
        award.campaignCode = "c1";
        AwardManager.getInstance().awardBean = award;
        int sounds = SOUNDS.get();
        showAwardMessage();
        assertEquals(View.VISIBLE, background.getVisibility());
        // clickLocked is a static on MagicViewBase that stays set while the scene is up.
        assertTrue(MagicViewBase.clickLocked);
        MagicViewTestSupport.await("award sound", () -> SOUNDS.get() > sounds);

        // Taps are held until the display time has passed.
        background.performClick();
        // 500 ms after showing, the tap has not closed the scene and the hint is still invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // At 3100 ms in total the hint shows, so the display time lies between 500 and 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // The first tap flies the icon to the companion; a second tap meanwhile changes nothing.
        background.performClick();
        Animation flight = icon.getAnimation();
        assertNotNull(flight);
        background.performClick();
        // The same Animation object shows that the second tap did not restart the flight.
        assertSame(flight, icon.getAnimation());
        // Looper time moves on until the flight ends and the scene closes.
        MagicViewTestSupport.advanceUntil("scene closed", () -> background.getVisibility() == View.GONE);
        assertFalse(MagicViewBase.clickLocked);

        // Without the companion to fly to, a tap still closes the scene.
        showAwardMessage();
        // Another 3100 ms passes the display time, so the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // With mainActivity null, the close happens inside performClick and needs no looper time.
        App.get().mainActivity = null;
        background.performClick();
        assertEquals(View.GONE, background.getVisibility());
        assertFalse(MagicViewBase.clickLocked);
    }
}
