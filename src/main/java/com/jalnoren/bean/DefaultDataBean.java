package com.jalnoren.bean;

/**
 * One bundled default self-promotion entry; the image paths are asset paths.
 */
public class DefaultDataBean {
    private String appKey;
    private String ident;
    private String image;
    private String verticalImage;
    private String appName;
    private String openUrl;
    // Bundled entries carry no update time: "-1" sends them to the default blacklist.
    private String updateTime = "-1";
    private String showNum;

    public String getAppKey() {
        return appKey;
    }

    public String getIdent() {
        return ident;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }
}
