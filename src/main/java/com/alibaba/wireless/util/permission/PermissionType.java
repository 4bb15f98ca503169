package com.alibaba.wireless.util.permission;

/**
 * The permission groups the app asks for, each with the auth type that the privacy module and
 * the permission texts are keyed by.
 */
public enum PermissionType {
    CAMERA("camera"),
    PHOTO("photo"),
    LBS("location"),
    LBSSERVICE("locationService"),
    MICROPHONE("microphone");

    public final String authType;

    PermissionType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }
}
