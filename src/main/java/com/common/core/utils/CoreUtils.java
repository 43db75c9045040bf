package com.common.core.utils;

/**
 * Texts that the app keeps hidden pass through here. Nothing is decoded: each text comes back as
 * it was given.
 */
public class CoreUtils {

    public static String decrypt(String text) {
        return text;
    }
}
