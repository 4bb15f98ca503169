package com.taobao.ma.qr.parser;

import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

/**
 * Stand-in for the MA scan SDK's Taobao anti-fake code parser. That code is Taobao's own encoding, which no decoder
 * here reads, so no code found is taken as one (null); QR codes go to MaQrParSer.
 */
public class MaTBAntiFakeParSer extends MaParSer {
    @Override
    public MaType getType() {
        return MaType.TB_ANTI_FAKE;
    }

    @Override
    public MaResult decode(DecodeResult raw) {
        return null;
    }
}
