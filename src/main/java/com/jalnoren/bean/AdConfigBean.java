package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * The BIAP reply: status "1" is OK; data[0] maps a slot ("21", "23", "17", "2") to its configs.
 */
public class AdConfigBean {
    private String status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
