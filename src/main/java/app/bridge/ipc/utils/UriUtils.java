package app.bridge.ipc.utils;

import android.text.TextUtils;

import android.net.Uri;

/**
 * The parts of an IPC provider Uri. Its authority is "[userId@]processName.aranger": the process
 * that serves the calls, optionally prefixed with the user it runs as.
 */
public class UriUtils {
    public static final String AUTHORITY_SUFFIX = ".aranger";

    public static String getProcessName(Uri uri) {
        String authority = resolveAuthority(uri.getAuthority());
        if (authority != null && authority.endsWith(AUTHORITY_SUFFIX)) {
            return authority.substring(0, authority.length() - AUTHORITY_SUFFIX.length());
        }
        return authority;
    }

    /** The authority without its "userId@" prefix. */
    public static String resolveAuthority(String authority) {
        if (authority == null) {
            return null;
        }
        int end = authority.lastIndexOf('@');
        return end == -1 ? authority : authority.substring(end + 1);
    }

    /** The user id of an authority's "userId@" prefix, or defaultUserId without a valid one. */
    public static int resolveUserId(String authority, int defaultUserId) {
        if (TextUtils.isEmpty(authority)) {
            return defaultUserId;
        }
        int end = authority.lastIndexOf('@');
        if (end == -1) {
            return defaultUserId;
        }
        try {
            return Integer.parseInt(authority.substring(0, end));
        } catch (NumberFormatException e) {
            return defaultUserId;
        }
    }
}
