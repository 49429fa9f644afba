/*
 * Each playSound call prepares its own player synchronously and takes a new id from an atomic
 * counter. The map holds the player until it completes or stopSound removes and releases it.
 * getSoundDuration prepares a throwaway player only to read its length.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays sounds, one MediaPlayer per call, kept under an id until it completes or is stopped.
 * A path starting with "/" is a file; anything else is an asset path such as "sound/hello.mp3".
 */
public class MediaPlayerUtil {
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();

    /**
     * Keys are the ids that playSound returns; an entry stays only while its sound is live.
     */
    private final Map<Integer, MediaPlayer> players = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and rise by one for each successful playSound.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    private static MediaPlayer prepare(String path) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                // Offset and length select this asset's bytes within the descriptor; the
                // descriptor is closed once the source is set.
                try (AssetFileDescriptor fd = App.get().getAssets().openFd(path)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the player before rethrowing, so nothing is left unreleased
            // and nothing enters the map.
            player.release();
            throw e;
        }
    }

    public int playSound(String path, boolean loop) throws IOException {
        return playSound(path, loop, null);
    }

    public int playSound(String path, boolean loop, final MediaPlayerOnCompletionListener listener) throws IOException {
        MediaPlayer player = prepare(path);
        // The id is taken only after prepare succeeds, so a failed prepare uses up no id.
        final int id = nextId.getAndIncrement();
        players.put(id, player);
        player.setLooping(loop);
        // A looping player does not complete, so it stays in the map until stopSound is called.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
                // Removing the entry here means a later stopSound with this id finds nothing and
                // does nothing.
                release(id);
            }
        });
        player.start();
        return id;
    }

    /**
     * Stops and releases without calling the completion listener.
     */
    public void stopSound(int soundId) {
        MediaPlayer player = players.get(soundId);
        if (player != null) {
            player.setOnCompletionListener(null);
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Also runs for an unknown id, in which case release finds nothing.
        release(soundId);
    }

    private void release(int soundId) {
        MediaPlayer player = players.remove(soundId);
        if (player != null) {
            player.release();
        }
    }

    /**
     * @return the sound's duration in ms
     */
    public int getSoundDuration(String path) throws IOException {
        MediaPlayer player = prepare(path);
        try {
            // The duration in ms, or -1 when the player cannot report one.
            return player.getDuration();
        } finally {
            player.release();
        }
    }
}
