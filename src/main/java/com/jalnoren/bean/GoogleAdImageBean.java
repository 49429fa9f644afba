package com.jalnoren.bean;

/**
 * One image of a self-promotion ad, a path relative to the resource host.
 */
public class GoogleAdImageBean {
    private String image;

    public String getImage() {
        return image;
    }
}
