// Stand-in for the SVGA renderer: shows a plain placeholder shape with the frame number, steps frames on
// a main-looper timer (one frame per tick, wrapping at the end) and reports each step to its callback.
// The drawable's level holds the frame shown.
package com.jalnoren.svgaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Playback is driven by the tick runnable on the main looper, which acts only while animating is
 * set and a movie is present. stepToFrame clamps and shows a frame and, with andPlay, rearms the
 * tick; each tick shows the frame, advances it, reports onRepeat on wrapping before onStep for the
 * frame just shown, and reschedules itself; stopAnimation clears the flag and the pending tick.
 */
public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private PlaceholderDrawable drawable;
    private int frame;
    private boolean animating;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating || videoItem == null) {
                return;
            }
            showFrame(frame);
            int reported = frame;
            frame++;
            if (frame >= videoItem.frames) {
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            handler.postDelayed(this, 1000 / videoItem.fps);
            if (callback != null) {
                callback.onStep(reported, (reported + 1) / (double) videoItem.frames);
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        drawable = new PlaceholderDrawable();
        setImageDrawable(drawable);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        this.frame = Math.max(0, Math.min(frame, videoItem.frames - 1));
        showFrame(this.frame);
        if (andPlay) {
            handler.removeCallbacks(tick);
            animating = true;
            handler.postDelayed(tick, 1000 / videoItem.fps);
        }
    }

    public void stopAnimation() {
        boolean wasAnimating = animating;
        animating = false;
        handler.removeCallbacks(tick);
        if (wasAnimating && callback != null) {
            callback.onPause();
            callback.onFinished();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    private void showFrame(int f) {
        if (drawable != null) {
            drawable.setLevel(f);
        }
    }

    private static class PlaceholderDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
            paint.setColor(Color.rgb(255, 170, 60));
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), r, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(r / 2);
            canvas.drawText(String.valueOf(getLevel()), getBounds().exactCenterX() - r / 2, getBounds().exactCenterY(), paint);
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public int getIntrinsicWidth() {
            return 300;
        }

        @Override
        public int getIntrinsicHeight() {
            return 300;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
