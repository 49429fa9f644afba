/*
 * Plain data holder for one self-promotion ad. Every value is a string, counts and times included,
 * and only appKey, localImagePath and adType can be read back; the other fields are set but have
 * no getters.
 */
package com.jalnoren.bean;

/**
 * One self-promotion ad as handed to the engine and the nine-logo wall. The field names are the JSON keys.
 */
public class ADMediaBean {
    private String appName;
    private String appKey;
    private String localImagePath;
    private String appLink;
    private String showNum;
    /**
     * Kept as text with no parsing or check here; DefaultDataBean uses "-1" for entries that have
     * no time.
     */
    private String updateTime;
    private String adID;
    private String adType;
    private String ident;
    private String mediaType;
    private String mediaAge;
    private String tag;

    public ADMediaBean() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
