/*
 * Data holder for one server ad. The server fields have getters only and stay as parsed, while
 * relativePath, folderPath, fileName and localImagePath have setters so the local image location
 * can be added before the bean is written back out. Times, counts and flags are all kept as
 * strings.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * One server self-promotion ad; the last four fields are local paths written into the cache JSON.
 */
public class GoogleAdDetailBean {
    private String id;
    private String appKey;
    private String adType;
    private String ident;
    private String image;
    private String verticalImage;
    /**
     * Each entry is a GoogleAdImageBean with one image path; the list is null when the data has
     * none.
     */
    private List<GoogleAdImageBean> imageList;
    /**
     * Start and end times are text as received; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private String isPush;
    private String updateTime;
    private String showNum;
    private String relativePath;
    private String folderPath;
    private String fileName;
    private String localImagePath;

    public String getId() {
        return id;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAdType() {
        return adType;
    }

    public String getIdent() {
        return ident;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public List<GoogleAdImageBean> getImageList() {
        return imageList;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
