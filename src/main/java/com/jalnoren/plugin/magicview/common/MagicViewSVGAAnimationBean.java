package com.jalnoren.plugin.magicview.common;

/**
 * One clip of the companion's SVGA file: an inclusive frame range with an optional sound.
 */
public class MagicViewSVGAAnimationBean {
    public String animationName;
    public String animationDesc;
    public int startFrame;
    public int endFrame;
    private final String soundName;

    public MagicViewSVGAAnimationBean(String animationName, String animationDesc, int startFrame, int endFrame, String soundName) {
        this.animationName = animationName;
        this.animationDesc = animationDesc;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.soundName = soundName == null ? "" : soundName;
    }

    public String getSoundName() {
        return soundName;
    }

    /**
     * No clip in this code base has an end callback.
     */
    public void executeAnimationEndCallback() {
    }
}
