package com.alipay.ma.common.result;

/**
 * The kind of code a decode result came from: a QR code or a one-dimensional bar code.
 */
public enum ResultMaType {
    QR,
    BAR
}
