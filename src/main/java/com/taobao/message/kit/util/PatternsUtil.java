package com.taobao.message.kit.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that find links, e-mail addresses and phone numbers in message text.
 */
public class PatternsUtil {

    public static Pattern getWebUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern getEmailPattern() {
        return Patterns.EMAIL_ADDRESS;
    }

    /** Mainland mobile numbers and numbers with area codes, 7 to 12 digits with - or spaces. */
    public static Pattern getPhonePattern() {
        return PHONE;
    }

    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(\\+?86[- ]?)?(1[3-9]\\d{9}|0\\d{2,3}[- ]?\\d{7,8}|\\d{7,8})(?!\\d)");
}
