/*
 * Test movie with one sprite. When the sprite is asked to prepare frames, it stores the frame
 * arrays in two public fields for a test to read.
 */
package com.jalnoren.svgaplayer;

import java.util.Collections;
import java.util.List;

/** A movie whose one sprite records the frame sets it is asked to prepare. */
public class RecordingVideoEntity extends SVGAVideoEntity {
    /**
     * Volatile so a test thread sees arrays written on another thread; replaced comes from
     * initFramesContent, added from unRemoveOldFrameInitFramesContent.
     */
    public volatile Integer[] replaced;
    public volatile Integer[] added;

    private final List<SVGAVideoSpriteEntity> sprites = Collections.singletonList(new SVGAVideoSpriteEntity() {
        @Override
        public void initFramesContent(Integer[] frames) {
            replaced = frames;
        }

        @Override
        public void unRemoveOldFrameInitFramesContent(Integer[] frames) {
            added = frames;
        }
    });

    public RecordingVideoEntity() {
        super(24, 600, 300, 300);
    }

    @Override
    public List<SVGAVideoSpriteEntity> getSprites() {
        return sprites;
    }
}
