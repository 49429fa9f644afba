// Stand-in for the SVGA renderer: a sprite that only records which frames it was asked to prepare.
package com.jalnoren.svgaplayer;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class SVGAVideoSpriteEntity {
    private final Set<Integer> preparedFrames = new TreeSet<>();

    public synchronized void initFramesContent(Integer[] frames) {
        preparedFrames.clear();
        preparedFrames.addAll(Arrays.asList(frames));
    }

    public synchronized void unRemoveOldFrameInitFramesContent(Integer[] frames) {
        preparedFrames.addAll(Arrays.asList(frames));
    }
}
