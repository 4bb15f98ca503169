package com.alipay.ma.decode;

import com.alipay.ma.common.result.ResultMaType;

/**
 * One code found in a decoded frame: its text and its kind.
 */
public class DecodeResult {
    public String strCode;
    public ResultMaType resultMaType;
}
