package com.taobao.taolive.sdk.utils;

/** Addresses the live room builds for its users. */
public class ActionUtils {

    /**
     * The head image address of a user. No line of the app gives the address form of a user's head
     * image, so there is none: the joined user shows without one.
     */
    public static String getHeadImageUrl(long userId) {
        return null;
    }
}
