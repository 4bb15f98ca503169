package com.taobao.android.behavix.status;

/**
 * Who the user is, for the events and models of BehaviX; null while signed out.
 */
public class GlobalBehaviX {
    public static volatile String userId;
}
