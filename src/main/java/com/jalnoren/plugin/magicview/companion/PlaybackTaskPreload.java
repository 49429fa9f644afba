package com.jalnoren.plugin.magicview.companion;

/**
 * Pool-thread job that prepares a PlaybackTask's sequence frames before the sequence is displayed.
 */
class PlaybackTaskPreload implements Runnable {
    final PlaybackTask task;

    PlaybackTaskPreload(PlaybackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.preloadSequenceFrames(task.animations);
    }
}
