package com.ralbetec.android.config.library.bean;

/**
 * Version data of a config response; only logged.
 */
public class VerData {
}
