package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleAdDetailBean;

import java.util.List;

/**
 * The local data file of one self-promotion ad type.
 */
public class AdJsonBean {
    private List<GoogleAdDetailBean> common;

    public AdJsonBean() {
    }

    public List<GoogleAdDetailBean> getCommon() {
        return common;
    }

    public void setCommon(List<GoogleAdDetailBean> common) {
        this.common = common;
    }
}
