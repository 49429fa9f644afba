/*
 * Carries one purchase request to the pay module. The one-argument factory sets only sku, which
 * leaves the name, description, id, price and module list null and productType at 1. The full
 * factory sets every field except directPurchase. directPurchase starts false and changes only
 * through setDirectPurchase.
 */
package com.jalnoren.managers.paymethod;

import java.util.List;

/**
 * One purchase request: sku is the Google Play product id, id the goods-server id.
 */
public class PayMethodData {

    private String productName;
    private String productDes;
    private String id;
    private String price;
    private String sku;
    /**
     * Stays 1 when the sku-only factory is used.
     */
    private int productType = 1;
    private List<String> moduleIDList;
    private boolean directPurchase;

    public static PayMethodData createPurchasingData(String sku) {
        PayMethodData data = new PayMethodData();
        data.sku = sku;
        return data;
    }

    /**
     * The productType given here replaces the default of 1.
     */
    public static PayMethodData createPurchasingData(String productName, String productDes, String id, String price,
                                                     String sku, int productType, List<String> moduleIDList) {
        PayMethodData data = new PayMethodData();
        data.productName = productName;
        data.productDes = productDes;
        data.id = id;
        data.price = price;
        data.sku = sku;
        data.productType = productType;
        // The list reference is stored as passed.
        data.moduleIDList = moduleIDList;
        return data;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public boolean isDirectPurchase() {
        return directPurchase;
    }

    public void setDirectPurchase(boolean directPurchase) {
        this.directPurchase = directPurchase;
    }
}
