package com.alipay.ma.decode;

/**
 * The families of codes a decode looks for.
 */
public enum DecodeType {
    ALLBARCODE,
    ALLQRCODE
}
