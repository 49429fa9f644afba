/*
 * Binds the award scene's views by id from one root and runs the show and close steps a subclass
 * calls. startShow locks clicks, scales the award icon in and, after the subclass's display time,
 * shows the hint and lets the subclass bind its close tap; hideAward undoes this. Both steps share
 * one main-looper handler and each clears its pending callbacks first.
 */
package com.jalnoren.plugin.magicview.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.jalnoren.plugin.magicview.R;

/**
 * Base of the full-screen award scene. While a scene shows, taps on the companion are locked.
 */
public abstract class MagicViewBase {

    /**
     * Static, so one flag spans all scenes; startShow sets it and hideAward clears it.
     */
    public static boolean clickLocked;

    protected View rootView;
    protected View background;
    protected View overlayView;
    protected View sceneView;
    protected View hintView;
    protected View titleView;
    protected View subtitleView;
    protected View leftDecor;
    protected View rightDecor;
    protected View bottomDecor;
    protected View awardIcon;
    /**
     * Read and cleared here but never set true; the delayed hint appears only if a subclass has
     * set it.
     */
    protected boolean sceneActive;
    protected int sceneStep;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MagicViewBase(View rootView) {
        this.rootView = rootView;
        background = rootView.findViewById(R.id.magic_view_background);
        overlayView = rootView.findViewById(R.id.magic_view_overlay);
        sceneView = rootView.findViewById(R.id.magic_view_scene);
        hintView = rootView.findViewById(R.id.magic_view_hint);
        titleView = rootView.findViewById(R.id.magic_view_title);
        subtitleView = rootView.findViewById(R.id.magic_view_subtitle);
        leftDecor = rootView.findViewById(R.id.magic_view_left_decor);
        rightDecor = rootView.findViewById(R.id.magic_view_right_decor);
        bottomDecor = rootView.findViewById(R.id.magic_view_bottom_decor);
        awardIcon = rootView.findViewById(R.id.magic_view_award_icon);
    }

    /**
     * Delay in milliseconds between starting the show and the hint appearing, passed to
     * postDelayed.
     */
    protected abstract int getDisplayDuration();

    /**
     * Called once per show, after the delay and only while sceneActive is true.
     */
    protected abstract void bindCloseClick();

    /**
     * Shows the award icon; after the display time the hint appears and taps may close the scene.
     */
    protected void startShow() {
        clickLocked = true;
        sceneStep = 2;
        awardIcon.setVisibility(View.VISIBLE);
        // Grows the icon from zero to full size about its own centre.
        ScaleAnimation scaleIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(300);
        awardIcon.startAnimation(scaleIn);
        // Drops a delayed hint from any earlier show, so repeated calls restart the timer instead
        // of queuing two.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sceneActive) {
                    hintView.setVisibility(View.VISIBLE);
                    bindCloseClick();
                }
            }
        }, getDisplayDuration());
    }

    protected void hideAward() {
        // Cancels a pending hint so it cannot appear after the scene is closed.
        handler.removeCallbacksAndMessages(null);
        background.setVisibility(View.GONE);
        hintView.setVisibility(View.INVISIBLE);
        background.setOnClickListener(null);
        awardIcon.clearAnimation();
        sceneActive = false;
        sceneStep = 0;
        clickLocked = false;
    }

    /**
     * No-op listener, so a subclass overrides only the callbacks it needs.
     */
    protected static class BaseAnimationListener implements Animation.AnimationListener {
        public BaseAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
