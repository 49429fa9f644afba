/*
 * Attaches a click handler to the given view only when the Agreement plugin is loaded. In portrait
 * (isCurScreenVertical) a click shows the international agreement after a short delay; otherwise
 * it calls VerifyPao.showVerify with fixed arguments. hideView and showView toggle the view's
 * visibility, and they do nothing when no handler was attached.
 */
package com.jalnoren.plugin.magicview.agreement;

import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * 协议入口的点击事件处理
 */
public class AgreementClickHelper {

    /**
     * Stays null when the plugin is missing, which makes hideView and showView no-ops.
     */
    private View targetView;

    public AgreementClickHelper(View view) {
        if (PluginUtil.INSTANCE.getPlugin(AppModuleName.Agreement) != null) {
            this.targetView = view;
            targetView.setOnClickListener(v -> onViewClicked(v));
        }
    }

    private void onViewClicked(View view) {
        if (App.get().isCurScreenVertical) {
            showAgreementDelayed();
        } else {
            VerifyPao.showVerify(1, 8121, "");
        }
    }

    /**
     * 显示国际版协议
     */
    private static void showAgreement() {
        WebAgreementManager.showInternationalAgreement(App.get().mainActivity);
    }

    /**
     * 隐藏点击区域
     */
    public void hideView() {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示点击区域
     */
    public void showView() {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(View.VISIBLE);
    }

    public void showAgreementDelayed() {
        // Posts the international agreement to the handler after 40 ms instead of showing it from
        // inside the click callback.
        HandlerUtil.postTaskDelay(() -> showAgreement(), 40);
    }

}
