/*
 * Permission categories, plus an UNKNOWN value.
 */
package com.alibaba.wireless.aliprivacy;

public enum AuthType {
    UNKNOWN,
    CAMERA,
    ALBUM,
    CONTACTS,
    LOCATION,
    MICROPHONE,
    CALENDAR,
    PHONE,
    SENSORS,
    SMS,
    STORAGE
}
