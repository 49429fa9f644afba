/*
 * Carries one purchase to the report calls in two parts: a SkuDetail with the bought item, its
 * order and receipt, and an OwnPurchaseDetail with lists of owned order ids and receipts. Both
 * parts are fixed at construction. The channel id is the one value set afterwards, so it can be
 * filled in after the bean is built.
 */
package com.jalnoren.plugin.googleplaypurchases.bean;

import java.util.List;

/**
 * The data of one purchase report (verify order, sync order, receipt upload).
 */
public class ReportPurchaseBean {

    private final SkuDetail skuDetail;
    private final OwnPurchaseDetail ownPurchaseDetail;
    /**
     * Stays 0 until setChannelID is called; unlike the other fields it is not final.
     */
    private int channelID;

    public ReportPurchaseBean(SkuDetail skuDetail, OwnPurchaseDetail ownPurchaseDetail) {
        this.skuDetail = skuDetail;
        this.ownPurchaseDetail = ownPurchaseDetail;
    }

    public SkuDetail getSkuDetail() {
        return skuDetail;
    }

    public OwnPurchaseDetail getOwnPurchaseDetail() {
        return ownPurchaseDetail;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    /**
     * Immutable description of one bought item: each field is final and set once by the
     * constructor, except commodityID, which is fixed.
     */
    public static class SkuDetail {
        // In-app commodity, the same constant the report passes as purchaseType.
        private final int commodityID = 1;
        private final String sku;
        private final int purchaseType;
        private final String orderID;
        private final String verifyToken;
        private final String receiptData;
        private final String tradeName;
        private final String tradeDes;
        private final String priceCurrencyCode;
        private final float priceAmount;

        public SkuDetail(String sku, int purchaseType, String orderID, String verifyToken, String receiptData,
                         String tradeName, String tradeDes, String priceCurrencyCode, float priceAmount) {
            this.sku = sku;
            this.purchaseType = purchaseType;
            this.orderID = orderID;
            this.verifyToken = verifyToken;
            this.receiptData = receiptData;
            this.tradeName = tradeName;
            this.tradeDes = tradeDes;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmount = priceAmount;
        }

        /**
         * Returns 1 for every instance, since the field is a final constant and the constructor
         * takes no value for it.
         */
        public int getCommodityID() {
            return commodityID;
        }

        public String getSku() {
            return sku;
        }

        public int getPurchaseType() {
            return purchaseType;
        }

        public String getOrderID() {
            return orderID;
        }

        public String getVerifyToken() {
            return verifyToken;
        }

        public String getReceiptData() {
            return receiptData;
        }

        public String getTradeName() {
            return tradeName;
        }

        public String getTradeDes() {
            return tradeDes;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public float getPriceAmount() {
            return priceAmount;
        }
    }

    /**
     * The constructor keeps the two list references it is given, so later changes to the caller's
     * lists show through the getters; nothing here ties the two lists' lengths together.
     */
    public static class OwnPurchaseDetail {
        private final List<String> orderIDs;
        private final List<String> receiptData;

        public OwnPurchaseDetail(List<String> orderIDs, List<String> receiptData) {
            this.orderIDs = orderIDs;
            this.receiptData = receiptData;
        }

        public List<String> getOrderIDs() {
            return orderIDs;
        }

        public List<String> getReceiptData() {
            return receiptData;
        }
    }
}
