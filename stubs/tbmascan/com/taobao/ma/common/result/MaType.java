package com.taobao.ma.common.result;

/**
 * Stand-in for the MA scan SDK's code types: the kinds of code a decode may be asked for and may
 * answer.
 */
public enum MaType {
    QR, BAR, PRODUCT, EXPRESS, GEN3, TB_ANTI_FAKE
}
