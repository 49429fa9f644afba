package com.jalnoren.plugin.magicview.common;

/**
 * RxBus payload under the tag "MAGIC_VIEW": 13 opens the recommended app, 15 the award scene.
 */
public class MagicViewMessageBean {
    public int type;

    public MagicViewMessageBean(int type, String data) {
        this.type = type;
    }
}
