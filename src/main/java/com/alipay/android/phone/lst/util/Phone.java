package com.alipay.android.phone.lst.util;

/**
 * The device a scan runs on: Android API level and brand.
 */
public class Phone {
    public int os;
    public String brand;
}
