package com.jalnoren.utils;

public class IntegerUtil {

    /** 0 on null or bad input. */
    public static int str2Int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
