package com.ralbetec.android.config.library.bean;

/**
 * One time-windowed config entry; startTime and endTime are epoch ms, 0 leaves that side open.
 */
public class ServerCommonBean {
    private String data;
    private long startTime;
    private long endTime;
    private String abValue;

    public String getData() {
        return data;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAbValue() {
        return abValue;
    }
}
