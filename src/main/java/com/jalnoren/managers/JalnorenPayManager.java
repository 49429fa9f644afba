package com.jalnoren.managers;

import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugins.interfaces.IPay;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

/**
 * Hands a purchase to the game-pay module; the caller gets no result.
 */
public class JalnorenPayManager {

    public static void pay(PayMethodData data) {
        Object module = AppModuleManager.get().getModule("GamePay");
        if (module instanceof IPay) {
            ((IPay) module).pay(data, null);
        } else {
            GooglePlayPurchasesPao.INSTANCE.pay(data, null);
        }
    }
}
