/*
 * Holds one goods entry from the goods list. The id, Play sku, name, description, price, original
 * price and module ids are set once in the constructor. purchaseType is the only field with a
 * setter.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * One sellable item: id is the goods id, sku the Play product id (may be null),
 * purchaseType the reward type ("once", "oneDay", "forever").
 */
public class SkuDetailBean {

    private String id;
    private String sku;
    private String name;
    private String desc;
    private String price;
    private String originalPrice;
    private List<String> moduleIDList;
    /**
     * Not a constructor argument, so it stays null until setPurchaseType is called.
     */
    private String purchaseType;

    public SkuDetailBean(String id, String sku, String name, String desc, String price, String originalPrice,
                         List<String> moduleIDList) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.originalPrice = originalPrice;
        // The caller's list reference is stored as passed, so later changes to that list show
        // through getModuleIDList.
        this.moduleIDList = moduleIDList;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }
}
