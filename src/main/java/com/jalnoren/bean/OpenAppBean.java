/*
 * Mutable holder in which every field starts null and has a getter and a setter, so a caller fills
 * only what it knows and readers must allow null.
 */
package com.jalnoren.bean;

/**
 * A request to open a recommended app: its link, package and the traffic source label.
 */
public class OpenAppBean {
    private String url;
    private String appKey;
    private String appName;
    /**
     * Stored as given, with no encoding or checks.
     */
    private String googleUTM;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getGoogleUTM() {
        return googleUTM;
    }

    public void setGoogleUTM(String googleUTM) {
        this.googleUTM = googleUTM;
    }
}
