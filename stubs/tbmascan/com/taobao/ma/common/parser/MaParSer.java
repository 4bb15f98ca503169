package com.taobao.ma.common.parser;

import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

/**
 * Stand-in for the MA scan SDK's result parser: turns a code that the decoder found into a result
 * of the parser's type, or null when the code is not of that type.
 */
public abstract class MaParSer {
    public abstract MaType getType();

    public abstract MaResult decode(DecodeResult raw);
}
