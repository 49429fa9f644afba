/*
 * Plays a companion character built from one shared SVGA file inside a LinearLayout. Each named
 * segment is a start-to-end frame range, and segments are played in queued sequences with optional
 * sounds. Lifecycle calls, taps and numeric type codes choose sequences from AnimationPlans and
 * pass them to PlaybackTask on a pool thread. That task waits for the parse and the show delay,
 * then lets the handler thread either replace or extend animationQueue. AnimationCallback.onStep
 * moves to the next segment when the current one reaches its end frame, and refills the queue with
 * idle segments when it runs dry. loadSvga must succeed before anything shows, because waiters
 * give up after about a minute.
 */
package com.jalnoren.plugin.magicview.companion;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.managers.BBThreadManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.ui.award.AwardManager;
import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoState;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.HolidayUtil;
import com.jalnoren.plugin.magicview.common.MagicViewBase;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.magicview.common.MagicViewUtil;
import com.jalnoren.plugin.magicview.companion.audio.AppInfoAudioManager;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.LittleFriendsRecommendAppBean;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.RecommendAppManager;
import com.jalnoren.svgaplayer.SVGACallback;
import com.jalnoren.svgaplayer.SVGAImageView;
import com.jalnoren.svgaplayer.SVGAParser;
import com.jalnoren.svgaplayer.SVGAVideoEntity;
import com.jalnoren.svgaplayer.SVGAVideoSpriteEntity;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jonathanfinerty.once.Once;

public class LittleFriendsManager {

    /**
     * Once tag for the new-user sequence; goBackToHomePage checks it against THIS_APP_INSTALL, so
     * that sequence plays at most once per install.
     */
    public static final String NEW_USER_OPEN_ANIMATION_KEY = "show_new_user_first_open_animation";

    /**
     * Every segment's frames come from this single asset, which loadSvga parses once into
     * videoEntity.
     */
    private final String bonesSvgaPath = "svga/qjqiqi_bones.svga";
    /**
     * Delay in ms after PluginMagicView.initMagicViewTime before any sequence may show; the stored
     * "QQ_WAIT_SHOW_TIME" value overrides it.
     */
    private static final int DEFAULT_WAIT_SHOW_TIME = 3000;
    SVGAImageView svgaImageView;
    private View clickView;
    SVGAVideoEntity videoEntity;
    private Context context;
    LinearLayout rootView;
    private PowerManager powerManager;
    /**
     * Set to true when a sequence is requested, and set back to false by onStep at the next
     * segment change.
     */
    private boolean isPlaying;
    /**
     * Pool threads add ids in playSound while stopAllSounds iterates and clears, so the list is
     * synchronized and iteration holds its lock.
     */
    private List<Integer> soundIds;
    /**
     * Read once in the constructor; PlaybackTask busy-waits on it and onLaunch compares against
     * it.
     */
    int waitShowTime;
    /**
     * When true, the next PlaybackTaskDisplay stops the current animation and sounds and replaces
     * the queue; when false, it appends the sequence. The display clears it after starting the
     * first segment.
     */
    boolean playbackReset;
    /**
     * Segment whose endFrame onStep watches; when it is null, the next step starts idle segments.
     */
    MagicViewSVGAAnimationBean currentAnimation;
    /**
     * Static, so once any instance has parsed the file, waitForSvgaLoaded returns at once for
     * every instance; it is only ever set to true.
     */
    private static boolean svgaLoaded;
    /**
     * Segments waiting to follow currentAnimation. The display and onStep change it on the handler
     * thread, and preloadFrames reads it from a pool thread.
     */
    BlockingQueue<MagicViewSVGAAnimationBean> animationQueue;
    /**
     * Once/keychain key holding the time of the last opening selection, which playOpeningAnimation
     * uses to measure the gap since the previous visit.
     */
    private final String showOpenAnimationKey = "show_open_animation";
    /**
     * This key and the next three hold the last show time of their sequences, so isNotShownToday
     * can limit each to one show per calendar day.
     */
    private final String birthdayAnimationTimeKey = "show_birthday_animation_time";
    private final String festivalAnimationTimeKey = "show_festival_animation_time";
    private final String exceedThreeDayAnimationTimeKey = "show_exceed_three_day_animation_time";
    private final String withinThreeDayAnimationTimeKey = "show_within_three_day_animation_time";
    /**
     * Debounce tag for taps on clickView.
     */
    private final String clickRepetitionCheckKey = "little_friends_manger_click_repetition_check";
    /**
     * Only the first goBackToHomePage per manager chooses an opening sequence; later calls play
     * idle.
     */
    private boolean isFirstOpen;
    private boolean inBackground;
    /**
     * A one-shot flag: the next PlaybackTaskDisplay run consumes it and shows nothing.
     */
    boolean skipNextAnimation;

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; all view
     * changes and queue advances go through it.
     */
    Handler handler;

    /**
     * rootView must contain the SVGA image view and the click view with the ids below, or the
     * calls on them throw.
     */
    public LittleFriendsManager(LinearLayout rootView) {
        animationQueue = new LinkedBlockingQueue<>();
        playbackReset = false;
        isPlaying = false;
        soundIds = Collections.synchronizedList(new LinkedList<>());
        isFirstOpen = true;
        skipNextAnimation = false;
        handler = new Handler();
        context = rootView.getContext();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.rootView = rootView;
        svgaImageView = rootView.findViewById(R.id.little_friends_svga_image_view);
        clickView = rootView.findViewById(R.id.little_friends_svga_image_click_view);
        svgaImageView.setCallback(new AnimationCallback());
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once.beenDone with a 500 ms span is true if the tag was marked within the last
                // 500 ms, so a second tap that quickly is dropped.
                if (Once.beenDone(500L, clickRepetitionCheckKey)) {
                    return;
                }
                // Marked before the clickLocked check, so even a locked tap restarts the 500 ms
                // window.
                Once.markDone(clickRepetitionCheckKey);
                //QQ被点击
                UmengAnalytics.get().sendEvent("32EBDAB0A196669055FF54589757BE38");
                if (MagicViewBase.clickLocked) {
                    return;
                }
                // Taps act only while a segment is animating; a stopped view ignores them.
                if (svgaImageView.isAnimating()) {
                    // During a gift segment, the description prefix picks the action: "13…" posts
                    // message 13 on "MAGIC_VIEW" and reports the recommended app, and "15…" posts
                    // message 15 when an award exists. Any other gift falls through to the click
                    // sequence.
                    if (isGiftAnimation(currentAnimation)) {
                        String desc = currentAnimation.animationDesc;
                        if (desc.startsWith("13")) {
                            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(13, ""));
                            LittleFriendsRecommendAppBean recommendApp = RecommendAppManager.getInstance().getRecommendApp();
                            if (recommendApp != null) {
                                // The event name depends on isPushApp, and the app key is read
                                // again from the manager for both analytics calls.
                                String eventName = recommendApp.isPushApp() ? "\u5b9a\u5411\u63a8\u9001" : "zmt";
                                UmengAnalytics.get().sendEventWithMap("940f75cc249c3318799dc0a1ce6d337b", eventName, RecommendAppManager.getInstance().getRecommendApp().appKey);
                                AiolosAnalytics.get().recordEvent("940f75cc249c3318799dc0a1ce6d337b", eventName, RecommendAppManager.getInstance().getRecommendApp().appKey);
                            }
                            return;
                        }
                        // hasAward is checked first, so a "15…" gift with no award plays the click
                        // sequence, while an award whose bean is null ends the tap with no effect.
                        if (AwardManager.getInstance().hasAward() && desc.startsWith("15")) {
                            AwardBean awardBean = AwardManager.getInstance().getAwardBean();
                            if (awardBean == null) {
                                return;
                            }
                            UmengAnalytics.get().sendEventWithMap("940f75cc249c3318799dc0a1ce6d337b", "hd", awardBean.campaignCode);
                            AiolosAnalytics.get().recordEvent("940f75cc249c3318799dc0a1ce6d337b", "hd", awardBean.campaignCode);
                            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(15, ""));
                            return;
                        }
                    }
                    // Type 21 sets playbackReset, so the click sequence replaces whatever is
                    // queued.
                    playAnimationType(21, "");
                }
            }
        });
        waitShowTime = SpUtil.getInt("QQ_WAIT_SHOW_TIME", DEFAULT_WAIT_SHOW_TIME);
    }

    /**
     * Stops each tracked sound id, interrupts app-info audio, and empties the list so that later
     * calls do nothing until playSound adds new ids.
     */
    final void stopAllSounds() {
        if (soundIds != null && !soundIds.isEmpty()) {
            synchronized (soundIds) {
                for (Integer soundId : soundIds) {
                    MediaPlayerUtil.getInstance().stopSound(soundId);
                    AppInfoAudioManager.getInstance().interruptPlay();
                }
                soundIds.clear();
            }
        }
    }

    /**
     * Does nothing until PluginMagicView.initMagicViewTime has been set to a nonzero value.
     * Otherwise it attaches the view and queues idle segments so that they replace the current
     * queue.
     */
    public void startPlayback() {
        if (PluginMagicView.initMagicViewTime == 0) {
            return;
        }
        playbackReset = true;
        prepareView();
        playSequence(AnimationPlans.getInstance().getIdleAnimations());
    }


    /**
     * Example: with waitShowTime 3000 and init 1200 ms ago, skipNextAnimation is set, so the first
     * sequence displayed after the delay is dropped. The view is hidden in every case.
     */
    public void onLaunch() {
        if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < waitShowTime) {
            //等待显示时间内，跳过下一次的动画显示
            skipNextAnimation = true;
        }
        hide();
    }


    /**
     * Parses asynchronously. On success it stores the entity, publishes its fps to AnimationPlans
     * and sets svgaLoaded. On error nothing is set, so every waitForSvgaLoaded caller times out
     * and no sequence ever shows.
     */
    public void loadSvga() {
        SVGAParser parser = new SVGAParser(context);
        parser.parse(bonesSvgaPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                videoEntity = svgaVideoEntity;
                videoEntity.setAntiAlias(true);
                //播放动画帧率
                AnimationPlans.fps = videoEntity.getFps();
                svgaLoaded = true;
            }

            @Override
            public void onError() {

            }
        }, true);
    }

    /**
     * Returns early when already GONE, so repeated calls post nothing. Otherwise, on the handler
     * thread, it stops the animation, clears the queue, runs preloadFrames over the emptied queue,
     * stops sounds and hides the root view.
     */
    public void hide() {
        if (rootView.getVisibility() == View.GONE) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (svgaImageView != null) {
                    svgaImageView.stopAnimation();
                    animationQueue.clear();
                    preloadFrames();
                }
                stopAllSounds();
                rootView.setVisibility(View.GONE);
            }
        });
    }


    public void onBackground() {
        BBLogUtil.e("=====陪伴式=====onBackground");
        // playSound checks this flag, so no new sound starts until onForeground.
        inBackground = true;
        stopAllSounds();
    }

    public void onForeground() {
        BBLogUtil.e("=====陪伴式=====onForeground");
        inBackground = false;
    }

    public void onResume() {
        onLaunch();
    }

    /**
     * When showing is disabled, it clears skipOpeningAnimation and hides the view directly on the
     * calling thread. Otherwise it attaches the view, then waits for the parse on a pool thread
     * before choosing a sequence.
     */
    public void goBackToHomePage() {
        BBLogUtil.e("=====陪伴式=====LittleFriendsManger goBackToHomePage");
        if (!MagicViewUtil.isShowEnabled()) {
            BusAndLogoState.skipOpeningAnimation = false;
            rootView.setVisibility(View.GONE);
            return;
        }
        prepareView();
        BBThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                preloadFrames();
                if (!waitForSvgaLoaded()) {
                    return;
                }
                // The idle sequence plays, and skipOpeningAnimation stays true for another 500 ms
                // before the handler clears it.
                if (BusAndLogoState.skipOpeningAnimation) {
                    playbackReset = true;
                    playSequence(AnimationPlans.getInstance().getIdleAnimations());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusAndLogoState.skipOpeningAnimation = false;
                        }
                    }, 500);
                } else {
                    BusAndLogoState.skipOpeningAnimation = false;
                    playbackReset = true;
                    // Every opening path below replaces the queue, because playbackReset is set
                    // before playSequence posts its task.
                    isPlaying = true;
                    animationQueue.clear();
                    // Only the first return per manager picks an opening. New users get their
                    // sequence once per install; after that comes app-info audio if it can play,
                    // else the dispatched opening.

                    if (isFirstOpen) {
                        isFirstOpen = false;
                        if (!Once.beenDone(Once.THIS_APP_INSTALL, NEW_USER_OPEN_ANIMATION_KEY)) {
                            //新用户首次打开的动画
                            playSequence(AnimationPlans.getInstance().getNewUserAnimations());
                            Once.markDone(NEW_USER_OPEN_ANIMATION_KEY);
                        } else {
                            if (AppInfoAudioManager.getInstance().canPlay()) {
                                playSequence(AnimationPlans.getInstance().getAppInfoAnimations());
                            } else {
                                //开场动画走逻辑分发
                                playOpeningAnimation();
                            }
                        }
                    } else {
                        // On later returns within 3000 ms of init, if the current segment is one
                        // of these three talking segments, it is left to finish and no idle
                        // sequence is queued.
                        if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < 3000 && currentAnimation != null) {
                            if ("qiqi_pt_shuohua_2".equals(currentAnimation.animationName)) {
                                return;
                            }
                            if ("qiqi_gx_shuohua_2".equals(currentAnimation.animationName)) {
                                return;
                            }
                            if ("qiqi_wq_shuohua_2".equals(currentAnimation.animationName)) {
                                return;
                            }
                        }
                        playSequence(AnimationPlans.getInstance().getIdleAnimations());
                    }
                }
            }
        });
    }

    /**
     * Runs at most once per app session. The last visit time comes from the keychain when
     * writeSDCard is set and from Once.lastDone otherwise; in both cases it is replaced with now.
     * The choice goes birthday, holiday, more than 72 h, more than 24 h, then time of day. Each of
     * the first four is limited to once per calendar day.
     */
    private void playOpeningAnimation() {
        if (!Once.beenDone(Once.THIS_APP_SESSION, showOpenAnimationKey)) {
            long lastTime = System.currentTimeMillis();
            if (App.writeSDCard) {
                // The default is the current time, so a missing entry gives a gap of about 0 ms
                // and leads to the time-of-day branch.
                String time = KeyChainUtil.get().getKeyChain(showOpenAnimationKey, "" + System.currentTimeMillis());
                try {
                    lastTime = Long.parseLong(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KeyChainUtil.get().setKeyChain(showOpenAnimationKey, "" + System.currentTimeMillis());
            } else {
                Date date = Once.lastDone(showOpenAnimationKey);
                if (date != null) {
                    lastTime = date.getTime();
                }
            }
            // Clearing before marking leaves only this visit's timestamp, so the next session's
            // lastDone measures from now.
            Once.clearDone(showOpenAnimationKey);
            Once.markDone(showOpenAnimationKey);
            if (HolidayUtil.isBirthday() && isNotShownToday(birthdayAnimationTimeKey)) {
                //生日动画
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(birthdayAnimationTimeKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(birthdayAnimationTimeKey);
                }
                playSequence(AnimationPlans.getInstance().getBirthdayAnimations());
                return;
            }
            // A holiday code of 0 means no holiday; any other code is passed to
            // getFestivalAnimations to choose that sequence.
            int holiday = HolidayUtil.getHoliday();
            if (holiday != 0 && isNotShownToday(festivalAnimationTimeKey)) {
                //有节假日动画
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(festivalAnimationTimeKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(festivalAnimationTimeKey);
                }
                playSequence(AnimationPlans.getInstance().getFestivalAnimations(holiday));
            } else if (System.currentTimeMillis() - lastTime > 72 * 60 * 60 * 1000 && isNotShownToday(exceedThreeDayAnimationTimeKey)) {
                //离上次进入超过72小时了
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(exceedThreeDayAnimationTimeKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(exceedThreeDayAnimationTimeKey);
                }
                playSequence(AnimationPlans.getInstance().getExceedThreeDayAnimations());
            } else if (System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000) {
                //离上次进入超过24小时
                if (isNotShownToday(withinThreeDayAnimationTimeKey)) {
                    if (App.writeSDCard) {
                        KeyChainUtil.get().setKeyChain(withinThreeDayAnimationTimeKey, "" + System.currentTimeMillis());
                    } else {
                        Once.markDone(withinThreeDayAnimationTimeKey);
                    }
                    playSequence(AnimationPlans.getInstance().getWithinThreeDayAnimations());
                }
            } else {
                //获取当前时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Morning covers 06:00 to 08:59. The noon test covers 11:00 to 12:30, so 12:30
                // plays noon and 12:31 plays the other-time sequence.
                if (hour >= 6 && hour < 9) {
                    //早上的动画
                    playSequence(AnimationPlans.getInstance().getMorningAnimations());
                } else {
                    int minute = calendar.get(Calendar.MINUTE);
                    if (hour == 11 || (hour == 12 && minute <= 30)) {
                        //中午的动画
                        playSequence(AnimationPlans.getInstance().getNoonAnimations());
                    } else {
                        playSequence(AnimationPlans.getInstance().getOtherTimeAnimations());
                    }
                }
            }
        }
    }

    /**
     * On a pool thread, it collects the frames of every queued segment, sorted and without
     * duplicates, and passes them to each sprite's initFramesContent. Example: segments 10–12 and
     * 11–14 give [10, 11, 12, 13, 14]. The iteration over LinkedBlockingQueue is weakly
     * consistent, so concurrent queue changes do not throw.
     */
    final void preloadFrames() {
        ThreadManager.run(new Runnable() {
            @Override
            public void run() {
                Set<Integer> frames = new TreeSet<>();
                for (MagicViewSVGAAnimationBean bean : animationQueue) {
                    for (int i = bean.startFrame; i <= bean.endFrame; i++) {
                        frames.add(i);
                    }
                }
                if (videoEntity != null) {
                    Integer[] frameArray = frames.toArray(new Integer[0]);
                    for (SVGAVideoSpriteEntity sprite : videoEntity.getSprites()) {
                        sprite.initFramesContent(frameArray);
                    }
                }
            }
        });
    }

    /**
     * Polls every 500 ms up to 120 times, which blocks the caller for about 60 s at most, so it
     * must not run on the handler thread. If svgaLoaded is already true, it returns at once.
     */
    public static boolean waitForSvgaLoaded() {
        int check = 4 * 30;
        while (!svgaLoaded && check > 0) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            check--;
        }
        return svgaLoaded;
    }

    /**
     * The five gift segment names that change what a tap does in the click listener.
     */
    private boolean isGiftAnimation(MagicViewSVGAAnimationBean magicViewSVGAAnimationBean) {
        String name = magicViewSVGAAnimationBean.animationName;
        if ("qiqi_liwu1".equals(name)) {
            return true;
        } else if ("qiqi_liwu2".equals(name)) {
            return true;
        } else if ("qiqi_liwu3".equals(name)) {
            return true;
        } else if ("qiqi_liwu6".equals(name)) {
            return true;
        } else if ("qiqi_liwu4".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * The screen and background checks run on the calling thread. The visibility and isAtGame
     * checks run again on the pool thread just before playing.
     */
    final void playSound(String name) {
        if (!powerManager.isScreenOn()) {
            return;
        }
        if (inBackground) {
            return;
        }
        ThreadManager.run(new Runnable() {

            @Override
            public void run() {
                try {
                    if (rootView.getVisibility() == View.GONE) {
                        return;
                    }
                    if (PluginMagicView.isAtGame) {
                        return;
                    }
                    int soundId;
                    // "app_info_audio" goes to AppInfoAudioManager. Any other name maps to an
                    // asset path, for example "hello" becomes "sound/hello.mp3".
                    if (TextUtils.equals("app_info_audio", name)) {
                        soundId = AppInfoAudioManager.getInstance().playAudio();
                    } else {
                        String realPath = "sound/" + name + ".mp3";
                        soundId = MediaPlayerUtil.getInstance().playSound(realPath, false);
                    }
                    // The id is recorded only after a play succeeds, so stopAllSounds can stop it
                    // later; a play that throws is logged and not recorded.
                    soundIds.add(soundId);
                } catch (Exception e) {
                    System.out.println("===================");
                    System.out.println("声音播放异常！");
                    System.out.println("===================");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the same sorted frame union as preloadFrames, but for a sequence not yet queued, and
     * runs on the calling thread. It calls the sprite's unRemoveOldFrameInitFramesContent instead
     * of initFramesContent.
     */
    final void preloadSequenceFrames(List<MagicViewSVGAAnimationBean> sequence) {
        Set<Integer> frames = new TreeSet<>();
        for (MagicViewSVGAAnimationBean bean : sequence) {
            for (int i = bean.startFrame; i <= bean.endFrame; i++) {
                frames.add(i);
            }
        }
        if (videoEntity != null) {
            Integer[] frameArray = frames.toArray(new Integer[0]);
            for (SVGAVideoSpriteEntity sprite : videoEntity.getSprites()) {
                sprite.unRemoveOldFrameInitFramesContent(frameArray);

            }
        }
    }

    /**
     * Waits for the parse on a pool thread, then on the handler attaches videoEntity once (only
     * while the view has no drawable) and sets visibility from isShowEnabled.
     */
    private void prepareView() {
        BBThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                if (!waitForSvgaLoaded()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoEntity == null) {
                            return;
                        }
                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }
                        if (MagicViewUtil.isShowEnabled()) {
                            rootView.setVisibility(View.VISIBLE);
                        } else {
                            rootView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ignores null or empty sequences. Otherwise the queue changes later on the handler thread,
     * after the parse wait and the show delay, so playbackReset is read when the sequence is
     * displayed, not when it is queued.
     */
    public void playSequence(List<MagicViewSVGAAnimationBean> sequence) {
        if (sequence != null && sequence.size() > 0) {
            ThreadManager.run(new PlaybackTask(this, sequence));
        }
    }

    /**
     * True unless the key holds a timestamp from today. Missing, zero or unparseable values mean
     * show. Year, month and day of month are compared.
     */
    private boolean isNotShownToday(String key) {
        long lastTime = 0;
        if (App.writeSDCard) {
            String time = KeyChainUtil.get().getKeyChain(key, "0");
            try {
                lastTime = Long.parseLong(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Date date = Once.lastDone(key);
            if (date != null) {
                lastTime = date.getTime();
            }
        }
        boolean show = true;
        // A stored 0 means never shown. Example: stored at 23:50 yesterday and checked at 00:10
        // today gives different days, so the result is true.
        if (lastTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(lastTime));
            int lastYear = calendar.get(Calendar.YEAR);
            int lastMonth = calendar.get(Calendar.MONTH) + 1;
            int lastDate = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTime(new Date(System.currentTimeMillis()));
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
            if (lastYear == calendar.get(Calendar.YEAR) && lastMonth == currentMonth && lastDate == currentDate) {
                show = false;
            }
        }
        return show;
    }

    /**
     * Does nothing in game. Every other call sets playbackReset, so the chosen sequence replaces
     * the queue; a type not listed sets the flags but queues nothing.
     */
    public void playAnimationType(int type, String animationName) {
        if (PluginMagicView.isAtGame) {
            return;
        }
        playbackReset = true;
        isPlaying = true;
        switch (type) {
            case 1:
                playSequence(AnimationPlans.getInstance().getIdleAnimations());
                break;
            case 21:
                playSequence(AnimationPlans.getInstance().getClickAnimations());
                break;
            case 25:
                playSequence(AnimationPlans.getInstance().getAdvertChangeAnimations());
                break;
            case 26:
                playSequence(AnimationPlans.getInstance().getCustomModeAnimations());
                break;
            case 8:
                playSequence(AnimationPlans.getInstance().getBusLoadAnimations());
                break;
            case 9:
                playSequence(AnimationPlans.getInstance().getOpeningAnimations());
                break;
            case 10:
                playSequence(AnimationPlans.getInstance().getBusToPadAnimations());
                break;
            case 11:
                playSequence(AnimationPlans.getInstance().getBusToPadSecondAnimations());
                break;
            case 12:
                // Types 12 and 14 use animationName to choose the sequence; the other types ignore
                // it.
                playSequence(AnimationPlans.getInstance().getCustomAnimations(animationName));
                break;
            case 13: {
                playSequence(AnimationPlans.getInstance().getSuggestAppAnimations());
                break;
            }
            case 14:
                playSequence(AnimationPlans.getInstance().getPutInGiftAnimations(animationName));
                break;
            case 15:
                playSequence(AnimationPlans.getInstance().getAwardAnimations());
                break;
        }
    }

    /**
     * Only onStep has a body; the pause, finish and repeat callbacks do nothing.
     */
    private class AnimationCallback implements SVGACallback {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(final int frame, double percentage) {
            // Runs only while the foreground activity is com.ralbetec.jalnoren.Main and the view is
            // visible; otherwise onLaunch hides everything.
            if (App.get() != null && App.get().getCurAct() != null && "com.ralbetec.jalnoren.Main".equals(App.get().getCurAct().getLocalClassName())
                    && rootView.getVisibility() != View.GONE) {
                if (currentAnimation != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each step posts this check, and only a step at or past endFrame
                            // advances. Example: for a segment spanning 40–55, frames 40 to 54
                            // return here, and frame 55 runs the end callback and polls the next
                            // segment.
                            if (frame < currentAnimation.endFrame) {
                                return;
                            }
                            currentAnimation.executeAnimationEndCallback();
                            currentAnimation = animationQueue.poll();
                            if (isPlaying) {
                                isPlaying = false;
                            }
                            // The queue ran dry, so idle segments refill it and the award flag is
                            // cleared.
                            if (currentAnimation == null) {
                                animationQueue.addAll(AnimationPlans.getInstance().getIdleAnimations());
                                currentAnimation = animationQueue.poll();
                                AwardManager.getInstance().awardPlaying = false;
                            }
                            // Still null means the idle plan is empty, so the view is hidden
                            // instead of jumping to a missing segment.
                            if (currentAnimation == null) {
                                hide();
                                return;
                            }
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                BBLogUtil.e("qiQiAnimationBean.getSoundName() " + currentAnimation.getSoundName());
                                playSound(currentAnimation.getSoundName());
                            }
                            // When the recommended-app gift segment starts, its show time is
                            // stored under one of two keychain keys depending on whether pushId is
                            // empty; without SD card access, a single Once tag is marked. The
                            // display is then reported.
                            if ("qiqi_liwu1".equals(currentAnimation.animationName) && "13gift".equals(currentAnimation.animationDesc)) {
                                LittleFriendsRecommendAppBean bean = RecommendAppManager.getInstance().getRecommendApp();
                                if (bean == null) {
                                    return;
                                }
                                if (App.writeSDCard) {
                                    if (TextUtils.isEmpty(bean.pushId)) {
                                        BBLogUtil.e("LITTLE_FRIEND", "存储自媒体推荐信息");
                                        KeyChainUtil.get().setKeyChain("show_little_friends_recommend_app", "" + System.currentTimeMillis());
                                    } else {
                                        BBLogUtil.e("LITTLE_FRIEND", "用户推荐展示时间存储");
                                        KeyChainUtil.get().setKeyChain("show_little_friends_self_push_app", "" + System.currentTimeMillis());
                                    }
                                } else {
                                    Once.markDone("show_little_friends_recommend_app");
                                }

                                String eventName = TextUtils.isEmpty(bean.pushId) ? "zmt" : "\u5b9a\u5411\u63a8\u9001";
                                UmengAnalytics.get().sendEventWithMap("64669b912d06014289696b4e408e9dca", eventName, bean.appKey);
                                AiolosAnalytics.get().recordEvent("64669b912d06014289696b4e408e9dca", eventName, bean.appKey);
                            }
                            if ("qiqi_liwu1".equals(currentAnimation.animationName) && "15gift".equals(currentAnimation.animationDesc)) {
                                AwardBean bean = AwardManager.getInstance().getAwardBean();
                                if (bean == null) {
                                    return;
                                }
                                UmengAnalytics.get().sendEventWithMap("64669b912d06014289696b4e408e9dca", "hd", bean.campaignCode);
                                AiolosAnalytics.get().recordEvent("64669b912d06014289696b4e408e9dca", "hd", bean.campaignCode);
                            }
                            // The second gift segment of an award run posts message 15 on
                            // "MAGIC_VIEW" as it starts.
                            if ("qiqi_liwu2".equals(currentAnimation.animationName) && "15gift".equals(currentAnimation.animationDesc)) {
                                RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(15, ""));
                            }
                        }
                    });
                } else {
                    // No segment is current yet, so the queue is filled with idle segments and
                    // playback jumps to the first.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animationQueue.addAll(AnimationPlans.getInstance().getIdleAnimations());
                            currentAnimation = animationQueue.poll();
                            AwardManager.getInstance().awardPlaying = false;
                            if (currentAnimation == null) {
                                hide();
                                return;
                            }
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                        }
                    });
                }
            } else {
                // Outside the Main activity or while hidden, onLaunch may set skipNextAnimation
                // and then hides the view.
                onLaunch();
            }
        }
    }
}
