package com.taobao.ma.bar.parser;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

/**
 * Stand-in for the MA scan SDK's bar code parser: a product code (EAN/UPC, 8 to 13 digits) is a
 * PRODUCT, any other bar code (a waybill number) an EXPRESS.
 */
public class MaBarParSer extends MaParSer {
    @Override
    public MaType getType() {
        return MaType.PRODUCT;
    }

    @Override
    public MaResult decode(DecodeResult raw) {
        if (raw == null || raw.resultMaType != ResultMaType.BAR || raw.strCode == null) {
            return null;
        }
        boolean product = raw.strCode.matches("\\d{8}|\\d{12,13}");
        return new MaResult(product ? MaType.PRODUCT : MaType.EXPRESS, raw.strCode);
    }
}
