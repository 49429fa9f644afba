package com.jalnoren.config;

public class ConfigConstants {
    /** The companion's intro audio; its data is JSON whose "data" field holds the audio URL. */
    public static final String QIQI_INTRODUCTION_AUDIO = "Matrix_QiQi_Introduction_Audio";
}
