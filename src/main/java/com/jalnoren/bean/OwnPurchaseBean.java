package com.jalnoren.bean;

import java.util.List;

/**
 * One owned item (paid or rewarded) and the modules it unlocks. Time and type are set only for rewards.
 */
public class OwnPurchaseBean {

    private String sku;
    private List<String> moduleIDList;
    private Long purchaseTime;
    private String purchaseType;

    public OwnPurchaseBean(String sku, List<String> moduleIDList) {
        this.sku = sku;
        this.moduleIDList = moduleIDList;
    }

    public String getSku() {
        return sku;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }
}
