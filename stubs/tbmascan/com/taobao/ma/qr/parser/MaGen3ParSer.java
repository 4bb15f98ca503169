package com.taobao.ma.qr.parser;

import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

/**
 * Stand-in for the MA scan SDK's Gen3 (bare) code parser. That code is Taobao's own encoding, which no decoder
 * here reads, so no code found is taken as one (null); QR codes go to MaQrParSer.
 */
public class MaGen3ParSer extends MaParSer {
    @Override
    public MaType getType() {
        return MaType.GEN3;
    }

    @Override
    public MaResult decode(DecodeResult raw) {
        return null;
    }
}
