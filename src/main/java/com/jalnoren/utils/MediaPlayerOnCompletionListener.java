/*
 * Callback that MediaPlayerUtil runs when a sound ends by itself, before it releases the player.
 */
package com.jalnoren.utils;

public interface MediaPlayerOnCompletionListener {
    void onCompletion();
}
