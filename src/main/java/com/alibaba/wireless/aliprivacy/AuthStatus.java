/*
 * Permission states that request callbacks report for each permission.
 */
package com.alibaba.wireless.aliprivacy;

public enum AuthStatus {
    UNKNOWN,
    FIRST_TIME_OR_NEVER_AGAIN,
    SHOULD_SHOW_RATIONALE,
    GRANTED
}
