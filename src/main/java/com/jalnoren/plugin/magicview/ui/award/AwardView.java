/*
 * Shows a full-screen award scene with the current award image from AwardManager and plays its
 * audio. Closing shrinks the award icon while moving it to the centre of AwardManager's target
 * view, and fades out the title, the subtitle and the dark background. The base class's hideAward
 * does the final teardown once that animation ends. sceneActive blocks a second show while the
 * scene is up. isAnimating makes hideAward return early while a show or a hide is in progress.
 */
package com.jalnoren.plugin.magicview.ui.award;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.MagicViewBase;
import com.jalnoren.umeng.UmengAnalytics;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.io.File;

/**
 * Description : 奖励
 */
public class AwardView extends MagicViewBase {

    private static final int ANIM_DURATION_MS = 1000;

    protected AwardBean awardBean;
    /**
     * Set to true on show and at the start of a hide, then cleared in getDisplayDuration and in
     * the end listener.
     */
    boolean                isAnimating = false;

    public AwardView(View rootView) {
        super(rootView);
    }

    @Override
    protected int getDisplayDuration() {
        // Clears isAnimating so that a later hide can start, and returns 3000 ms.
        isAnimating = false;
        return 3 * 1000;
    }

    public void showAward() {
        if (sceneActive) {
            return;
        }
        awardBean = AwardManager.getInstance().getAward();
        // Needs an award with a non-empty image path; otherwise the base hide runs at once.
        if (awardBean != null && !TextUtils.isEmpty(awardBean.localImgPath)) {
            setupScene();
            background.setVisibility(View.VISIBLE);
            // This empty listener takes background taps during the show; bindCloseClick installs
            // the handler that hides the scene.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            overlayView.setOnClickListener(null);
            sceneActive = true;
            isAnimating = true;
            File f = new File(awardBean.localImgPath);
            // A missing image ends through the base hide, without the fly-out animation.
            if (!f.exists()) {
                super.hideAward();
                return;
            }
            hintView.setVisibility(View.INVISIBLE);
            // Decode exceptions are caught so the scene still starts.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                sceneView.setBackgroundDrawable(new BitmapDrawable(bitmap));

            } catch (Exception e) {
                e.printStackTrace();
            }
            startShow();
            MainViewActivatingManager.intoOtherScene("陪伴式页面");
            AwardManager.getInstance().playAudio();
            UmengAnalytics.get().sendEventWithMap("93e4c6244b0744f48ff9f8aafae45e60", "hd", awardBean.campaignCode);
            AiolosAnalytics.get().recordEvent("93e4c6244b0744f48ff9f8aafae45e60", "hd", awardBean.campaignCode);
        } else {
            super.hideAward();
        }
    }

    @Override
    protected void hideAward() {
        if(isAnimating){
            return ;
        }
        isAnimating = true;
        // Decor animations are stopped before the decor is hidden for the fly-out.
        rightDecor.clearAnimation();
        bottomDecor.clearAnimation();
        leftDecor.setVisibility(View.GONE);
        rightDecor.setVisibility(View.GONE);
        bottomDecor.setVisibility(View.GONE);
        fadeOutBackground();
        animateToTarget();
    }

    private void animateToTarget() {
        // With no target, the end listener runs directly, so the teardown still happens.
        if(AwardManager.getInstance().getTargetView() == null){
            // Nothing to fly to: the hide ends at once.
            new AwardAnimationEndListener(this).onAnimationEnd(null);
            return ;
        }
        // Centre example: a target at (100,200) of size 60x40 gives (130,220); with the icon
        // centre at (540,960), the icon moves by (-410,-740).
        int[] targetPosition = new int[2];
        AwardManager.getInstance().getTargetView().getLocationInWindow(targetPosition);
        targetPosition[0] += (AwardManager.getInstance().getTargetView().getWidth() / 2);
        targetPosition[1] += (AwardManager.getInstance().getTargetView().getHeight() / 2);

        int[] currentPosition = new int[2];
        awardIcon.getLocationInWindow(currentPosition);
        currentPosition[0] += (awardIcon.getWidth() / 2);
        currentPosition[1] += (awardIcon.getHeight() / 2);

        // The shared interpolator keeps the shrink and the move in step, and because of fill-after
        // the icon stays at scale 0 at the target.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIM_DURATION_MS);
        scaleAnimation.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetPosition[0] - currentPosition[0], 0,
                targetPosition[1] - currentPosition[1]);
        translateAnimation.setDuration(ANIM_DURATION_MS);
        translateAnimation.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new AwardAnimationEndListener(this));
        awardIcon.startAnimation(set);
    }

    private void fadeOutBackground() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIM_DURATION_MS);
        alphaAnimation.setFillAfter(true);
        titleView.startAnimation(alphaAnimation);
        subtitleView.startAnimation(alphaAnimation);
        // The alpha starts at 204, the 0xcc of setupScene's #cc000000, and runs down to 0 over the
        // same duration as the fly-out.
        ValueAnimator bgAnimator = ValueAnimator.ofInt(204, 0);
        bgAnimator.setDuration(ANIM_DURATION_MS);
        bgAnimator.start();
        bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Builds an ARGB string with black RGB, e.g. 204 gives "cc000000"; alpha values
                // below 16 give seven characters and are padded, e.g. 10 gives "a000000" and then
                // "0a000000".
                String opacity = Integer.toHexString((Integer) animation.getAnimatedValue()) + "000000";
                if (opacity.length() < 8) {
                    opacity = "0" + opacity;
                }
                background.setBackgroundColor(Color.parseColor("#" + opacity));

            }
        });
    }

    private void setupScene() {
        // Sizes the award icon to 480x480 through LayoutUtil.
        LayoutUtil.adapterView4RL(awardIcon, 480, 480);
        background.setBackgroundColor(Color.parseColor("#cc000000"));
        sceneStep = 1;
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        leftDecor.setVisibility(View.VISIBLE);
        rightDecor.setVisibility(View.VISIBLE);
        bottomDecor.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindCloseClick() {
        // Taps still pass through hideAward's isAnimating check, so a tap during the show or a
        // running hide is ignored.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAward();
            }
        });
    }

    class AwardAnimationEndListener extends BaseAnimationListener {

        final AwardView awardView;

        AwardAnimationEndListener(AwardView awardView) {
            this.awardView = awardView;
        }

        public void onAnimationEnd(Animation animation) {
            // Clearing the fill-after fade lets the GONE state take effect.
            awardView.titleView.clearAnimation();
            awardView.titleView.invalidate();
            awardView.titleView.setVisibility(View.GONE);
            awardView.subtitleView.clearAnimation();
            awardView.subtitleView.invalidate();
            awardView.subtitleView.setVisibility(View.GONE);
            // The base teardown runs first, and then isAnimating is cleared so that a later show
            // and hide can run.
            AwardView.super.hideAward();
            isAnimating = false;
        }
    }

}
