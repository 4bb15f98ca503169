package com.taobao.ma.qr.parser;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

/**
 * Stand-in for the MA scan SDK's QR code parser: every QR code found is a QR result with its text.
 */
public class MaQrParSer extends MaParSer {
    @Override
    public MaType getType() {
        return MaType.QR;
    }

    @Override
    public MaResult decode(DecodeResult raw) {
        if (raw == null || raw.resultMaType != ResultMaType.QR || raw.strCode == null) {
            return null;
        }
        return new MaResult(MaType.QR, raw.strCode);
    }
}
