/*
 * Builds the companion's views once on the main thread after the home page is created, then
 * forwards lifecycle events to LittleFriendsManager. Engine callbacks toggle isAtGame and switch
 * the companion between game-launch and home-page modes while hiding or showing the agreement
 * entry. Bus messages are handled on the main thread to show the award scene or open a recommended
 * app. The resume and foreground/background callbacks check lfm, which is non-null only once setUp
 * has run, so those events do nothing earlier.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.magicview.agreement.AgreementClickHelper;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.companion.LittleFriendsManager;
import com.jalnoren.plugin.magicview.companion.audio.AppInfoAudioManager;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.LittleFriendsRecommendAppBean;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.RecommendAppManager;
import com.jalnoren.plugin.magicview.ui.award.AwardView;
import com.jalnoren.utils.MarketUtil;
import com.ralbetec.jalnoren.baseservice.engine.EngineListener;
import com.ralbetec.jalnoren.baseservice.engine.EngineManager;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * App module that puts the companion, its award scene and the agreement entry on the home page and
 * drives them from the home page, engine and foreground/background events.
 */
public class PluginMagicView extends AppModule {

    /**
     * Wall-clock milliseconds at which setUp started building the views; 0 until then.
     */
    public static long initMagicViewTime;
    /**
     * Written by the engine callbacks and read on home-page resume; volatile makes each write
     * visible to reads on other threads.
     */
    public static volatile boolean isAtGame;

    /**
     * Main-looper handler for deferring setUp and moving bus messages onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LittleFriendsManager lfm;
    private AwardView awardView;
    private AgreementClickHelper agreementClickHelper;
    /**
     * Set in setUp to swallow one coming resume of Main; cleared by the first resume that sees it.
     */
    private boolean skipNextResume;

    /**
     * Only intoGame and goBackToHomePage act; the listener is registered in setUp after lfm and
     * agreementClickHelper are assigned, so both are non-null when it fires.
     */
    private final EngineListener engineListener = new EngineListener() {
        @Override
        public void initHomePage() {
        }

        @Override
        public void intoGame() {
            isAtGame = true;
            lfm.onLaunch();
            agreementClickHelper.hideView();
        }

        @Override
        public void goBackToHomePage() {
            isAtGame = false;
            lfm.goBackToHomePage();
            agreementClickHelper.showView();
        }

        @Override
        public void onGameExit() {
        }

        @Override
        public void onGameLoaded() {
        }
    };

    public PluginMagicView(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "MagicView";
    }

    @Override
    public String desc() {
        return "陪伴式";
    }

    @Override
    protected Object getModuleImpl() {
        return this;
    }

    @Override
    public void onHomePageCreate() {
        // Posted, so Main has set its content and App its mainActivity first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setUp();
            }
        });
    }

    private void setUp() {
        Activity main = App.get().mainActivity;
        // Returns when Main is not there yet or the views already exist, so a second home-page
        // create adds no second set of views.
        if (main == null || lfm != null) {
            return;
        }
        initMagicViewTime = System.currentTimeMillis();
        LayoutInflater inflater = LayoutInflater.from(main);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.little_friends_layout, null);
        // Added to Main's content frame, wrap-sized and pinned to the bottom start corner.
        main.addContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        View awardRoot = inflater.inflate(R.layout.magic_view_award, null);
        // Added after the companion layout and full-screen, so the award scene lies above it.
        main.addContentView(awardRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        awardView = new AwardView(awardRoot);
        agreementClickHelper = new AgreementClickHelper(root.findViewById(R.id.magic_view_agreement_entry));
        lfm = new LittleFriendsManager(root);
        lfm.loadSvga();
        AppInfoAudioManager.getInstance().prepare();
        EngineManager.addListener(engineListener);
        // Each message is reposted to the main-looper handler, so onMessage touches views only on
        // the UI thread whatever thread delivers it.
        RxBus.get().autoUnRegister("MAGIC_VIEW", MagicViewMessageBean.class).subscribe(message ->
                handler.post(() -> onMessage(message)));
        // The first resume of Main belongs to its start, which plays the opening below.
        skipNextResume = !main.isResumed();
        lfm.goBackToHomePage();
    }

    private void onMessage(MagicViewMessageBean message) {
        if (message.type == 15) {
            awardView.showAward();
        } else if (message.type == 13) {
            LittleFriendsRecommendAppBean app = RecommendAppManager.getInstance().getRecommendApp();
            // Nothing happens while no app is recommended.
            if (app != null) {
                OpenAppBean bean = new OpenAppBean();
                bean.setAppKey(app.appKey);
                bean.setGoogleUTM("陪伴式");
                MarketUtil.openRecommendApp(bean);
            }
        }
    }

    @Override
    public void onHomePageResume() {
        if (lfm == null) {
            return;
        }
        // Consumes the one skipped resume, so later resumes play again.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Shows the companion again after another activity hid it.
        if (!isAtGame) {
            lfm.startPlayback();
        }
    }

    @Override
    public void onAppBackground() {
        // Null before setUp has run, so foreground and background changes before then are ignored.
        if (lfm != null) {
            lfm.onBackground();
        }
    }

    @Override
    public void onAppForeground() {
        if (lfm != null) {
            lfm.onForeground();
        }
    }
}
