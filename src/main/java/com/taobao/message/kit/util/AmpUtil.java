package com.taobao.message.kit.util;

import android.os.Build;

/**
 * Small helpers of the message kit. The old conversation codes (ccodes) of private and group chats
 * are asked for here too, but no line of the program gives their format, so no code is taken for
 * an old ccode and none is made: the makers answer null, and a chat opened without a target id
 * finds no target in its ccode.
 */
public class AmpUtil {

    /**
     * True from Android 10 (Q) on, where MediaStore no longer serves file paths and thumbnails.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Whether the id is an old group ccode; none is known (see the class comment). */
    public static boolean isGroupCcode(String id) {
        return false;
    }

    /** Whether the ccode is an old private one; none is known (see the class comment). */
    public static boolean isPrivateCcode(String ccode) {
        return false;
    }

    /** The old group ccode of a group id: null, its format is not given. */
    public static String getOldGroupCcodeFromGroupId(String groupId) {
        return null;
    }

    /** The old private ccode of a conversation code: null, its format is not given. */
    public static String new2OldPrivateCcode(String conversationCode) {
        return null;
    }

    /** The old private ccode of two users: null, its format is not given. */
    public static String createPrivateCcode(long userId, long contactId, int type) {
        return null;
    }

    /** The contact in an old private ccode: null, its format is not given. */
    public static String getContactIdFromOldPrivateCcode(String ccode) {
        return null;
    }

    /** The group id in an old group ccode: null, its format is not given. */
    public static String getGroupIdFromOldGroupCcode(String ccode, String targetType) {
        return null;
    }
}
