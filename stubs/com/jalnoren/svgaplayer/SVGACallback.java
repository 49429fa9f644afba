// Stand-in for the SVGA renderer (com.jalnoren.svgaplayer): playback events of SVGAImageView.
package com.jalnoren.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
