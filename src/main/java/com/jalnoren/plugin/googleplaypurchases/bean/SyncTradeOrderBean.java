/*
 * Flat request body for syncing one trade order, holding the commodity, channel, package, order,
 * receipt and price values in one object. It has no getters, so its values can only be read
 * through reflection, as a JSON serializer does.
 */
package com.jalnoren.plugin.googleplaypurchases.bean;

/**
 * Body of CreateSyncAccountTradeOrder; the field names are the JSON keys.
 */
public class SyncTradeOrderBean {

    private final int commodityID;
    private final int channelID;
    private final String receiptData;
    private final String packageName;
    private final String sku;
    private final String orderID;
    private final int purchaseType;
    private final String tradeName;
    private final String tradeDes;
    private final String priceCurrencyCode;
    private final float priceAmount;

    /**
     * Stores every argument unchanged; unlike SkuDetail's constructor it takes commodityID and
     * channelID first, adds packageName and has no verifyToken.
     */
    public SyncTradeOrderBean(int commodityID, int channelID, String receiptData, String packageName, String sku,
                              String orderID, int purchaseType, String tradeName, String tradeDes,
                              String priceCurrencyCode, float priceAmount) {
        this.commodityID = commodityID;
        this.channelID = channelID;
        this.receiptData = receiptData;
        this.packageName = packageName;
        this.sku = sku;
        this.orderID = orderID;
        this.purchaseType = purchaseType;
        this.tradeName = tradeName;
        this.tradeDes = tradeDes;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmount = priceAmount;
    }
}
