package com.jalnoren.plugin.magicview.campaign.bean;

public class AwardBean {
    /**
     * Absolute path of the downloaded award image.
     */
    public String localImgPath;
    public String campaignCode;
}
