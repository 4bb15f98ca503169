package com.taobao.message.datasdk.ext.wx;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CASC packets: a request packed with a DES key (compressed when large) reads back the same with
 * that key; a changed header byte fails the LRC (6), a changed body byte the check code (4); a site
 * answer reads back and a truncated one reports the short buffer.
 */
@RunWith(RobolectricTestRunner.class)
public class CascPacketTest {

    private static final byte[] KEY = "8bytekey".getBytes();

    private static CascRequest request(String data) {
        CascRequest request = new CascRequest();
        request.setSite("cntaobao");
        request.setAppId("12");
        request.setReqData(data);
        return request;
    }

    @Test
    public void requestRoundTripAndChecks() {
        char[] big = new char[12 * 1024];
        Arrays.fill(big, 'x');
        for (String data : new String[]{"{\"q\":1}", new String(big)}) {
            byte[] packet = request(data).packItfProtocol(KEY);
            CascRequest read = new CascRequest();
            assertEquals(0, read.unpackItfProtocol(packet.clone(), KEY));
            assertEquals("cntaobao", read.getSite());
            assertEquals(data, read.getReqData());
        }

        byte[] packet = request("{\"q\":1}").packItfProtocol(KEY);
        byte[] badHead = packet.clone();
        badHead[9] ^= 1;
        assertEquals(6, new CascRequest().unpackItfProtocol(badHead, KEY));
        byte[] badBody = packet.clone();
        badBody[badBody.length - 1] ^= 1;
        assertEquals(4, new CascRequest().unpackItfProtocol(badBody, KEY));
    }

    @Test
    public void siteAnswerReadsBack() {
        CascRspSiteApp answer = new CascRspSiteApp();
        answer.retcode_ = 1;
        answer.site_ = "cntaobao";
        answer.appid_ = "12";
        answer.reqData_ = "in";
        answer.rspData_ = "out";
        byte[] data = answer.packData();
        assertEquals(0, data.length % 8);

        CascRspSiteApp read = new CascRspSiteApp();
        assertEquals(0, read.unpackData(data));
        assertEquals(1, read.getRetcode());
        assertEquals("out", read.getRspData());
        assertEquals(3, new CascRspSiteApp().unpackData(Arrays.copyOf(data, 20)));
    }
}
