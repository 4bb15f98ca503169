/*
 * Enumerates the five platform constants WX, DD, COPY, CONTRACT and SMS.
 */
package com.alibaba.wireless.lst.share.platform;

public enum Platform {
    WX,
    DD,
    COPY,
    CONTRACT,
    SMS
}
