package com.taobao.message.uikit.util;

/**
 * Settings of the message UI kit that depend on the host app.
 */
public class UIEnv {
    /** Suffix after the package name of the host's FileProvider authority. */
    public static String sFileProviderAuthority = ".fileprovider";

    public static String getFileProviderAuthority() {
        return sFileProviderAuthority;
    }
}
