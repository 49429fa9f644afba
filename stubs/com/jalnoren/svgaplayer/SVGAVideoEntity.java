// Stand-in for the SVGA renderer: a parsed movie with its frame rate, frame count, size and one sprite.
package com.jalnoren.svgaplayer;

import java.util.Collections;
import java.util.List;

public class SVGAVideoEntity {
    final int fps;
    final int frames;
    final int width;
    final int height;
    private boolean antiAlias;
    private final List<SVGAVideoSpriteEntity> sprites = Collections.singletonList(new SVGAVideoSpriteEntity());

    SVGAVideoEntity(int fps, int frames, int width, int height) {
        this.fps = fps > 0 ? fps : 24;
        this.frames = frames > 0 ? frames : 1;
        this.width = width;
        this.height = height;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public int getFps() {
        return fps;
    }

    public List<SVGAVideoSpriteEntity> getSprites() {
        return sprites;
    }
}
