/*
 * Drives the companion on a full Main from a first launch. It checks the new-user opening clip and
 * its sound, then the idle loop moving between its first two clips. It then checks that a tap
 * plays the first click clip with a sound, that the companion hides in game and idles again at
 * home, and that a landscape change keeps the same activity. Last, a background tap shows the
 * click clip without opening a sound. Frames come from MagicViewTestSupport.frame, and sounds are
 * counted by the provider that fakeMedia(100) installs. await is used where work runs on other
 * threads, and advanceUntil where only looper time has to pass.
 */
package com.jalnoren.plugin.magicview;

import static com.jalnoren.plugin.magicview.MagicViewTestSupport.SOUNDS;
import static com.jalnoren.plugin.magicview.MagicViewTestSupport.advanceUntil;
import static com.jalnoren.plugin.magicview.MagicViewTestSupport.await;
import static com.jalnoren.plugin.magicview.MagicViewTestSupport.frame;
import static com.jalnoren.plugin.magicview.MagicViewTestSupport.shows;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.magicview.companion.AnimationPlans;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.engine.EngineMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanionJobTest {

    @Test
    public void companionPlaysOpeningIdleAndTapsAndHidesInGame() throws Exception {
        MagicViewTestSupport.fakeMedia(100);
        // Written before startMain, so the stored value is in place when the companion reads it.
        SpUtil.putInt("QQ_WAIT_SHOW_TIME", 300);
        AnimationPlans plans = AnimationPlans.getInstance();
        List<MagicViewSVGAAnimationBean> idle = plans.getIdleAnimations();
        MagicViewSVGAAnimationBean click = plans.getClickAnimations().get(0);
        ActivityController<Main> controller = MagicViewTestSupport.startMain();
        Main main = controller.get();
        View companion = main.findViewById(R.id.little_friends_svga_image_view);
        // The companion's grandparent is the view whose visibility the game status switches.
        View root = (View) companion.getParent().getParent();

        // A new install opens with the new-user clips and their sound, then idles.
        MagicViewSVGAAnimationBean opening = plans.getNewUserAnimations().get(0);
        await("new-user opening", () -> frame(main) == opening.startFrame);
        assertEquals(View.VISIBLE, root.getVisibility());
        await("opening sound", () -> SOUNDS.get() > 0);
        advanceUntil("idle clips", () -> shows(main, idle.get(0)));
        advanceUntil("idle loop", () -> shows(main, idle.get(1)));
        advanceUntil("idle loop again", () -> shows(main, idle.get(0)));

        // The count is taken before the tap, so the click sound is detected as an increase rather
        // than as a fixed number.
        int sounds = SOUNDS.get();
        main.findViewById(R.id.little_friends_svga_image_click_view).performClick();
        await("click clip", () -> frame(main) == click.startFrame);
        await("click sound", () -> SOUNDS.get() > sounds);

        // Nothing else is pending here, so the game's hide is the last word until the way back.
        EngineMessageManager.onGameStatus("intoGame");
        // In game the root becomes GONE, not INVISIBLE.
        await("hidden in game", () -> root.getVisibility() == View.GONE);
        assertTrue(PluginMagicView.isAtGame);
        EngineMessageManager.onGameStatus("goBackToHomePage");
        // Both conditions together show the loop restarted at the first frame of the first idle
        // clip.
        await("idle again at home", () -> root.getVisibility() == View.VISIBLE && frame(main) == idle.get(0).startFrame);

        // Turning the screen keeps Main with its companion, and the orientation flag follows it.
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame proves the change did not recreate Main, so the views found earlier are still
        // the live ones.
        assertSame(main, controller.configurationChange(land).get());
        assertFalse(App.get().isCurScreenVertical);
        // The root has to be attached again as well as showing the second idle clip.
        advanceUntil("idle after the turn", () -> root.isAttachedToWindow() && shows(main, idle.get(1)));

        // In the background a tap still plays the click clip, but its sound does not start.
        controller.pause().stop();
        // Past the tap debounce window.
        Thread.sleep(600);
        // The count is taken after the stop and the 600 ms real sleep, so only a sound opened by
        // this tap could raise it.
        int before = SOUNDS.get();
        main.findViewById(R.id.little_friends_svga_image_click_view).performClick();
        await("click clip in background", () -> frame(main) == click.startFrame);
        // Gives a sound started on another thread 200 ms of real time to appear before the count
        // is compared.
        Thread.sleep(200);
        assertEquals(before, SOUNDS.get());
    }
}
