package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.ninelogo.view.NineLogoWallView;
import com.jalnoren.utils.UIUtil;

/**
 * Access to the nine-logo plugin: refills the live wall on the UI thread.
 */
public class NineLogoPao {

    public static void loadData() {
        final NineLogoWallView view = NineLogoWallView.Companion.live();
        if (view != null) {
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    view.reload();
                }
            });
        }
    }
}
