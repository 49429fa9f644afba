package com.jalnoren.bean;

/**
 * The server update time of a data file.
 */
public class JsonInfoBean {
    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
}
