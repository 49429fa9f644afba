/*
 * The action code stays 0 until set, and setStringValue with a repeated key keeps only the last
 * value.
 */
package com.jalnoren.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * RxBus事件：动作码加字符串参数
 */
public class CommonActionRxBean {
    public static final String TAG = "CommonActionRxBean";

    private int action;
    private final Map<String, String> stringValues = new HashMap<>();

    public CommonActionRxBean() {
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setStringValue(String key, String value) {
        stringValues.put(key, value);
    }
}
