package com.jalnoren.bean;

import java.util.List;

/**
 * The ad server's answer for one self-promotion list (type "4" or "19").
 */
public class GoogleDataBean {
    private List<GoogleAdDetailBean> media;
    private List<GoogleAdDetailBean> recommend;

    public List<GoogleAdDetailBean> getMedia() {
        return media;
    }

    public List<GoogleAdDetailBean> getRecommend() {
        return recommend;
    }
}
