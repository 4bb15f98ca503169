package com.alipay.mobile.mascanengine;

/**
 * Stand-in for the Alipay scan engine's MaScanResult: one decoded code, its kind and its text.
 */
public class MaScanResult {
    public MaScanType type;
    public String text;
}
