package com.alipay.mobile.mascanengine;

/**
 * Stand-in for the Alipay scan engine's MaScanType: what kind of code a result came from.
 */
public enum MaScanType {
    QR, PRODUCT
}
