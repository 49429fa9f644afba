/*
 * Runs off the main thread to stage one sequence. It starts a parallel frame preload, waits for
 * the SVGA parse (and quits if it never finishes), spins until waitShowTime has passed since init,
 * pauses 200 ms, then posts PlaybackTaskDisplay to the manager's handler.
 */
package com.jalnoren.plugin.magicview.companion;

import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;

import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import java.util.List;

class PlaybackTask implements Runnable {
    final LittleFriendsManager manager;
    final List<MagicViewSVGAAnimationBean> animations;

    PlaybackTask(LittleFriendsManager manager, List<MagicViewSVGAAnimationBean> animations) {
        this.manager = manager;
        this.animations = animations;
    }

    @Override
    public void run() {
        //播放动画前需要将动画序列的所有帧预先加载
        ThreadManager.run(new PlaybackTaskPreload(this));
        if (!LittleFriendsManager.waitForSvgaLoaded()) {
            return;
        }
        //等待显示动画时间
        while (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < manager.waitShowTime) {
            // Example: with waitShowTime 3000 and init 1000 ms ago, this loop spins for about 2000
            // ms, yielding instead of sleeping.
            Thread.yield();
        }
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.handler.post(new PlaybackTaskDisplay(this));
    }
}
