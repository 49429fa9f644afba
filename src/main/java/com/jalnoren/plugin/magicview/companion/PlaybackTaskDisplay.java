/*
 * Applies a staged sequence on the handler thread. It drops the run when no video is parsed, or
 * when a pending skip exists (and consumes that skip). If playbackReset is set, it stops sounds
 * and animation, replaces the queue, jumps to the first segment, starts its sound and clears the
 * flag. If not, the sequence is appended behind the queued segments and the current segment keeps
 * running. preloadFrames then covers the whole queue.
 */
package com.jalnoren.plugin.magicview.companion;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.plugin.magicview.common.MagicViewUtil;

class PlaybackTaskDisplay implements Runnable {
    final PlaybackTask task;

    PlaybackTaskDisplay(PlaybackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.manager.videoEntity == null) {
            return;
        }
        //跳过这一次的动画显示
        if (task.manager.skipNextAnimation) {
            // Only one run is dropped per flag, so a later sequence displays normally.
            task.manager.skipNextAnimation = false;
            return;
        }
        if (task.manager.svgaImageView.getDrawable() == null) {
            task.manager.svgaImageView.setVideoItem(task.manager.videoEntity);
        }
        if (MagicViewUtil.isShowEnabled()) {
            task.manager.rootView.setVisibility(View.VISIBLE);
        } else {
            task.manager.rootView.setVisibility(View.GONE);
        }
        //播放新动画前停止声音并清空旧的动画队列
        if (task.manager.playbackReset) {
            if (task.manager.svgaImageView != null) {
                task.manager.stopAllSounds();

            }
            task.manager.svgaImageView.stopAnimation();
            task.manager.animationQueue.clear();
        }
        task.manager.animationQueue.addAll(this.task.animations);
        //播放新动画，直接将动画帧移动到新动画的第一帧
        if (task.manager.playbackReset) {
            task.manager.currentAnimation = task.manager.animationQueue.poll();
            if (task.manager.currentAnimation == null) {
                return;
            }
            task.manager.svgaImageView.stepToFrame(task.manager.currentAnimation.startFrame, true);
            if (!TextUtils.isEmpty(task.manager.currentAnimation.getSoundName())) {
                task.manager.playSound(task.manager.currentAnimation.getSoundName());
            }
            task.manager.playbackReset = false;
        }
        task.manager.preloadFrames();
    }
}
