package com.ali.money.shield.mssdk.util.network.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ali.money.shield.mssdk.account.api.TaobaoAccountImpl;
import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.ResultParser;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.service.app.bean.ThreatDefs;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.kgb.bean.RiskInfo;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The security SDK's cloud calls over MTOP: the app scan (its verdicts parsed into scan infos), the
 * scan config, and the account's detection list.
 */
@RunWith(RobolectricTestRunner.class)
public class MTopRequestSenderTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MtopStandIn.reset();
        MtopManager.mMtopInstance = null;
        MtopManager.mMtopGetter = null;
        MtopManager.initiated = false;
        GlobalConfig.sClientInfo = null;
        GlobalConfig.sUserId = "u1";
        NetWorkManager.mSender = null;
        AppVirusDBHelper.sInstance = null;
        TaobaoAccountImpl.sInstance = null;
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        if (AppVirusDBHelper.sInstance != null) {
            AppVirusDBHelper.sInstance.close();
        }
        GlobalConfig.sClientInfo = null;
        GlobalConfig.sUserId = "";
    }

    @Test
    public void cloudScanSendsTheAppsAndItsVerdictsParseIntoScanInfos() {
        MtopStandIn.put("mtop.wlc.kgb.syncscan", "1.0", "{\"gid\":\"g1\",\"appResults\":["
                + "{\"id\":\"com.bad\",\"resultCode\":\"UNSAFE\",\"virusInfo\":{\"type\":\"Fake_App\",\"level\":\"High\",\"name\":\"Trojan.X\",\"desc\":\"fake\"},"
                + "\"extraInfos\":{\"ctu\":\"1\",\"official\":\"x,com.good\"}},"
                + "{\"id\":\"com.fine\",\"resultCode\":\"SAFE\"}]}");
        AppParameter app = new AppParameter();
        app.type = ThreatDefs.HashType.APK_HASH_MD5;
        app.pkgName = "com.bad";
        KgbRequest request = new KgbRequest();
        request.apps = Collections.singletonList(app);

        org.json.JSONObject answer = NetWorkManager.getCloudRequestSender(context).cloudScan(request);

        JSONObject client = JSON.parseObject(JSON.parseObject(MtopStandIn.lastCall("mtop.wlc.kgb.syncscan").data).getString("client"));
        assertEquals("u1", client.getString("userId"));
        assertTrue(request.fullScan);
        List<AppVirusScanInfo> infos = ResultParser.parseToScanResult(answer);
        assertEquals(2, infos.size());
        AppVirusScanInfo bad = infos.get(0);
        assertTrue(bad.isVirus);
        assertEquals(ThreatDefs.ThreatType.Fake_App.getCode(), bad.virusType);
        assertEquals(ThreatDefs.RiskLevel.High.getCode(), bad.virusLevel);
        assertTrue(bad.isCtu);
        assertEquals("com.good", bad.genuinePkgName);
        assertFalse(infos.get(1).isVirus);
    }

    @Test
    public void cloudScanFailureAnswersNull() {
        MtopStandIn.putError("mtop.wlc.kgb.syncscan", "1.0", "FAIL_SYS_SERVICE_ERROR", "busy");
        KgbRequest request = new KgbRequest();
        request.apps = Collections.emptyList();
        assertNull(new MTopRequestSender(context).cloudScan(request));
    }

    @Test
    public void scanConfigKeepsItsListsAndDefaultsTheInterval() {
        MtopStandIn.put("mtop.wlc.kgb.cfg", "1.0", "{\"feature\":3,\"phishingTargets\":[\"a\"],\"urlWhiteList\":[\"u\",\"v\"]}");
        RiskInfo info = new MTopRequestSender(context).synchronizeConfig();
        assertEquals(3, info.code);
        assertEquals(Arrays.asList("a"), info.whiteList);
        assertEquals(Arrays.asList("u", "v"), info.blackList);
        assertEquals(7L * 24 * 60 * 60 * 1000, info.timestamp);
    }

    @Test
    public void accountStateJoinsTheIdentifiersOfOpenDetections() {
        MtopStandIn.put("mtop.taobao.aq.detection.result.get", "1.0", "{\"detectionList\":["
                + "{\"identifier\":\"a\",\"status\":\"1\"},{\"identifier\":\"b\",\"status\":\"0\"},{\"identifier\":\"c\",\"status\":\"1\"}]}");
        String state = TaobaoAccountImpl.getInstance(context).getAccountState(
                com.ali.money.shield.mssdk.util.CommonUtil.getClientInfo(context, "u1", "nick", "", ""), new TaobaoAccountRequest());
        assertEquals("a,c", state);
    }
}
