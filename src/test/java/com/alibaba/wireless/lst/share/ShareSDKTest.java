package com.alibaba.wireless.lst.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.wireless.lst.share.platform.Platform;
import com.alibaba.wireless.lst.share.platform.WXSessionShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering share platforms and handling their answer intents, as ShareJob and the share pages use them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSDKTest {

    @Before
    @After
    public void tearDown() {
        ShareSDK.destroy();
    }

    private static HashMap<String, Object> devInfo(Object appKey) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppKey", appKey);
        info.put("AppSecret", "secret");
        return info;
    }

    @Test
    public void weChatRegistersItsThreeScenesAndPlatformsWithoutKeysAreSkipped() {
        ShareSDK.setPlatformDevInfo(Platform.WX, devInfo("wx-key"));
        ShareSDK.setPlatformDevInfo(Platform.DD, devInfo(12345));
        ShareSDK.setPlatformDevInfo(Platform.COPY, null);

        List<ShareSDKProxy.SubPlatform> scenes = new ArrayList<>(ShareSDK.getPlatformInfos().keySet());
        assertTrue(scenes.contains(ShareSDKProxy.SubPlatform.WX_TIME_LINE));
        assertTrue(scenes.contains(ShareSDKProxy.SubPlatform.WX_SESSION));
        assertTrue(scenes.contains(ShareSDKProxy.SubPlatform.WX_OPEN_APP));
        assertTrue(scenes.contains(ShareSDKProxy.SubPlatform.COPY_LINK));
        assertFalse(scenes.contains(ShareSDKProxy.SubPlatform.DD_SESSION));
        assertEquals("wx-key", ShareSDK.getPlatformInfos().get(ShareSDKProxy.SubPlatform.WX_SESSION).appKey);
    }

    @Test
    public void aWeChatAnswerReachesTheHandlerOnlyForARegisteredPlatform() {
        final List<IShare.BaseResp> answers = new ArrayList<>();
        IShare.IEventHandler handler = new IShare.IEventHandler() {
            @Override
            public void onReq(IShare.BaseReq req) {
            }

            @Override
            public void onResp(IShare.BaseResp resp) {
                answers.add(resp);
            }
        };
        Intent answer = new Intent()
                .putExtra("_wxapi_baseresp_errcode", -2)
                .putExtra("_wxapi_baseresp_errstr", "cancelled")
                .putExtra("_wxapi_baseresp_transaction", "t1");

        ShareSDK.startHandleIntent(Platform.WX, RuntimeEnvironment.getApplication(), answer, handler);
        assertTrue(answers.isEmpty());

        ShareSDK.setPlatformDevInfo(Platform.WX, devInfo("wx-key"));
        ShareSDK.startHandleIntent(Platform.WX, RuntimeEnvironment.getApplication(), answer, handler);
        assertEquals(1, answers.size());
        assertEquals(-2, answers.get(0).errCode);
        assertEquals("cancelled", answers.get(0).errStr);
        assertEquals("t1", answers.get(0).transaction);
    }

    @Test
    public void sharingWithoutWeChatInstalledFails() {
        WXSessionShare share = new WXSessionShare();
        share.init(new Config(RuntimeEnvironment.getApplication(), "wx-key"));
        assertFalse(share.shareText("title", "flag", "hello", "uid"));
        assertFalse(share.openApp());
        assertNull(ShareSDK.getOnShareListener());
    }
}
