/*
 * Tests the rules of LittleFriendsManager on a manager built from an inflated layout, with no
 * activity. The rules covered are the choice of opening clip, skipping one sequence on a launch
 * inside the start delay, appending versus replacing queued clips, the tap repeat check, and frame
 * preloading. Each manager loads its movie before use. Setup resets the sound count and sets
 * PluginMagicView.isAtGame to false. Teardown restores initMagicViewTime and App.writeSDCard,
 * which the tests change.
 */
package com.jalnoren.plugin.magicview.companion;

import static com.jalnoren.plugin.magicview.MagicViewTestSupport.await;
import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.MagicViewTestSupport;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.svgaplayer.RecordingVideoEntity;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jonathanfinerty.once.Once;

@RunWith(RobolectricTestRunner.class)
public class CompanionRulesTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private final AnimationPlans plans = AnimationPlans.getInstance();
    /**
     * initMagicViewTime is static and one test overwrites it, so its value is saved for each test.
     */
    private long savedInitTime;

    @Before
    public void setUp() {
        MagicViewTestSupport.fakeMedia(100);
        savedInitTime = PluginMagicView.initMagicViewTime;
        PluginMagicView.isAtGame = false;
    }

    @After
    public void tearDown() {
        PluginMagicView.initMagicViewTime = savedInitTime;
        App.writeSDCard = false;
    }

    private LittleFriendsManager newManager() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(App.get()).inflate(R.layout.little_friends_layout, null);
        LittleFriendsManager manager = new LittleFriendsManager(root);
        // Set before loadSvga so that sequences start without a show delay.
        manager.waitShowTime = 0;
        manager.loadSvga();
        // The tests use videoEntity and its frames, so the manager is returned only once the movie
        // is loaded.
        await("movie", () -> manager.videoEntity != null);
        return manager;
    }

    private String openingAfter(long absentMs) {
        // Clears the once-flag and backdates the stored open time by absentMs, so each call looks
        // like a return after that long away.
        Once.clearDone("show_open_animation");
        KeyChainUtil.get().setKeyChain("show_open_animation", "" + (System.currentTimeMillis() - absentMs));
        LittleFriendsManager manager = newManager();
        // goBackToHomePage is what triggers the opening choice here.
        manager.goBackToHomePage();
        await("opening", () -> manager.currentAnimation != null);
        return manager.currentAnimation.animationName;
    }

    @Test
    public void openingFollowsFestivalThenAbsenceThenTimeOfDay() {
        App.writeSDCard = true;
        // The new-user opening is marked done and the intro audio marked played, so neither of
        // them decides the opening.
        Once.markDone(LittleFriendsManager.NEW_USER_OPEN_ANIMATION_KEY);
        SpUtil.putBoolean("LITTLE_FRIENDS_APP_INFO_AUDIO", true);
        // A stored time of zero for both absence clips means neither counts as shown today.
        for (String key : new String[]{"exceed_three_day", "within_three_day"}) {
            KeyChainUtil.get().setKeyChain("show_" + key + "_animation_time", "0");
        }
        // The festival clip showed on this date last year, which is not today.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        KeyChainUtil.get().setKeyChain("show_festival_animation_time", "" + lastYear.getTimeInMillis());
        // Shown today, so a run on the listed birthday still tests the rest.
        KeyChainUtil.get().setKeyChain("show_birthday_animation_time", "" + System.currentTimeMillis());
        // Today's month-day key, formatted in the US locale, is put into the shared festival map
        // so that the first call falls on a festival.
        String today = new SimpleDateFormat("MM-dd", Locale.US).format(new Date());
        plans.getFestivalDates().put(today, 3);
        // The finally removes today's key, so a failing assert does not leave it in the
        // AnimationPlans singleton.
        try {
            assertEquals("qiqi_jieri", openingAfter(80 * HOUR));
        } finally {
            plans.getFestivalDates().remove(today);
        }
        // With the festival gone, an 80 h absence picks qiqi_xiangnian, and that call counts it as
        // shown today.
        assertEquals("qiqi_xiangnian", openingAfter(80 * HOUR));
        // The 72 h clip has shown today, so the next long absence gets the 24 h clip.
        assertEquals("qiqi_huilai", openingAfter(80 * HOUR));
        // The expected clip is read both before and after the call, so a run that crosses an hour
        // boundary passes with either value.
        String before = timeOfDayOpening();
        String opening = openingAfter(HOUR);
        // A one-hour absence is too short for either absence clip, which leaves the time-of-day
        // choice.
        assertTrue(opening, opening.equals(before) || opening.equals(timeOfDayOpening()));
    }

    private String timeOfDayOpening() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Bands: 6:00 to 8:59 morning, 11:00 to 12:30 noon, anything else other. For example,
        // 12:31 falls to the other clips and 9:00 does too.
        List<MagicViewSVGAAnimationBean> expected = hour >= 6 && hour < 9 ? plans.getMorningAnimations()
                : hour == 11 || (hour == 12 && now.get(Calendar.MINUTE) <= 30) ? plans.getNoonAnimations()
                : plans.getOtherTimeAnimations();
        return expected.get(0).animationName;
    }

    @Test
    public void launchWithinStartDelaySkipsExactlyOneSequence() {
        LittleFriendsManager manager = newManager();
        List<MagicViewSVGAAnimationBean> idle = plans.getIdleAnimations();
        // Init set to now with a 60 s wait puts this launch inside the start delay.
        PluginMagicView.initMagicViewTime = System.currentTimeMillis();
        manager.waitShowTime = 60000;
        manager.onLaunch();
        assertTrue(manager.skipNextAnimation);
        // With the wait at 0 and playbackReset set, the idle sequence would start at once if it
        // were not skipped.
        manager.waitShowTime = 0;
        manager.playbackReset = true;
        manager.playSequence(idle);
        await("skipped", () -> !manager.skipNextAnimation);
        // A null current clip shows the sequence was used up by the skip rather than played.
        assertNull(manager.currentAnimation);
        // The skip applies once, so this sequence plays.
        manager.playSequence(idle);
        await("next sequence shows", () -> manager.currentAnimation != null);

        // 1 s since init against a 300 ms wait is past the delay, so no skip is set.
        PluginMagicView.initMagicViewTime = System.currentTimeMillis() - 1000;
        manager.waitShowTime = 300;
        manager.onLaunch();
        assertFalse(manager.skipNextAnimation);
    }

    @Test
    public void sequenceIsAppendedUnlessPlaybackReset() {
        LittleFriendsManager manager = newManager();
        List<MagicViewSVGAAnimationBean> idle = plans.getIdleAnimations();
        List<MagicViewSVGAAnimationBean> click = plans.getClickAnimations();
        manager.playbackReset = true;
        manager.playSequence(idle);
        await("idle starts", () -> manager.currentAnimation != null);
        assertEquals(idle.get(0).animationName, manager.currentAnimation.animationName);
        // playSequence clears playbackReset once it has used it.
        assertFalse(manager.playbackReset);

        manager.playSequence(click);
        // When appended, the queue holds the rest of idle after the clip now playing, plus all
        // click clips. With 2 idle clips and 1 click clip, that is 1 + 1 = 2. The current clip
        // does not change.
        await("click appended", () -> manager.animationQueue.size() == idle.size() - 1 + click.size());
        assertEquals(idle.get(0).animationName, manager.currentAnimation.animationName);

        manager.playbackReset = true;
        manager.playSequence(click);
        // With reset set, click's first clip replaces the one playing, and only click's remaining
        // clips stay queued.
        await("click replaces", () -> click.get(0).animationName.equals(manager.currentAnimation.animationName));
        assertEquals(click.size() - 1, manager.animationQueue.size());
    }

    @Test
    public void tapWithin500msOfTheLastIsDropped() throws Exception {
        String key = "little_friends_manger_click_repetition_check";
        LittleFriendsManager manager = newManager();
        manager.playbackReset = true;
        manager.playSequence(plans.getIdleAnimations());
        // The taps are made while a clip is animating.
        await("animating", () -> manager.svgaImageView.isAnimating());
        View tap = manager.rootView.findViewById(R.id.little_friends_svga_image_click_view);

        tap.performClick();
        // Once.lastDone for the check key holds the time of the last accepted tap.
        Date first = Once.lastDone(key);
        Thread.sleep(5);
        tap.performClick();
        // The second tap, 5 ms later, is dropped, so the time is still the first tap's.
        assertEquals(first, Once.lastDone(key));
        // The accepted tap queued qiqi_dianji.
        await("click clips", () -> "qiqi_dianji".equals(manager.currentAnimation.animationName));
        // 550 ms is past the 500 ms window, so the third tap is accepted and moves the time on.
        Thread.sleep(550);
        tap.performClick();
        assertTrue(Once.lastDone(key).after(first));
    }

    @Test
    public void preloadingTakesTheSortedUnionOfClipFrames() {
        LittleFriendsManager manager = newManager();
        RecordingVideoEntity movie = new RecordingVideoEntity();
        manager.videoEntity = movie;
        List<MagicViewSVGAAnimationBean> clips = Arrays.asList(
                new MagicViewSVGAAnimationBean("a", "", 11, 14, ""),
                new MagicViewSVGAAnimationBean("b", "", 10, 12, ""));
        // Clip a covers 11 to 14 and clip b covers 10 to 12, so their sorted union is 10 to 14
        // with each frame once.
        Integer[] union = {10, 11, 12, 13, 14};

        // preloadSequenceFrames adds the frames at once. preloadFrames reads animationQueue and
        // replaces the set later, which is why it is awaited.
        manager.preloadSequenceFrames(clips);
        assertArrayEquals(union, movie.added);
        manager.animationQueue.addAll(clips);
        manager.preloadFrames();
        await("frames preloaded", () -> movie.replaced != null);
        assertArrayEquals(union, movie.replaced);
    }
}
