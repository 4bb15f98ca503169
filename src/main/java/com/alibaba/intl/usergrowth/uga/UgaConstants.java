package com.alibaba.intl.usergrowth.uga;

public class UgaConstants {
    public static final long ONE_HOUR_IN_MILLISECOND = 60L * 60L * 1000L;
}
