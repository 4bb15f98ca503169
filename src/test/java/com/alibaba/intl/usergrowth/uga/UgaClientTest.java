package com.alibaba.intl.usergrowth.uga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.intl.usergrowth.uga.attr.SharedPreferencesManager;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrReferrerReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Install attribution: started with the app key and channel, it reports the install (its id
 * prefixed with the app key) and hands the answered launch URL to the callback; the Play
 * referrer broadcast is kept for the next report.
 */
@RunWith(RobolectricTestRunner.class)
public class UgaClientTest {

    private static final String API = "mtop.alibaba.usergrowth.app.install.attribution";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void tearDown() {
        if (UgaClient.instance != null) {
            UgaClient.instance.getUgaAttr().doDestroy();
        }
        UgaClient.instance = null;
        MtopStandIn.reset();
    }

    @Test
    public void installIsReportedAndTheLaunchUrlHandedOver() throws Exception {
        MtopStandIn.put(API, "1.0", "{\"result\":{\"launchUrl\":\"lst://home?from=ad\"}}");
        CountDownLatch called = new CountDownLatch(1);
        AtomicReference<String> launchUrl = new AtomicReference<>();
        UgaClient.getIntance().setUgaAttrCallback(url -> {
            launchUrl.set(url);
            called.countDown();
        });

        UgaClient.getIntance().init("24680", "store", context);

        assertTrue(called.await(10, TimeUnit.SECONDS));
        assertEquals("lst://home?from=ad", launchUrl.get());
        String sent = MtopStandIn.lastCall(API).data;
        assertTrue(sent, sent.contains("24680_"));
        assertTrue(UgaClient.getIntance().getUgaAttr().getAppInstallId().startsWith("24680_"));
    }

    @Test
    public void referrerBroadcastIsKept() {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad");
        new UgaAttrReferrerReceiver().onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && android.text.TextUtils.isEmpty(new SharedPreferencesManager(context).getGooglePlayReferrer()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }

        assertEquals("utm_source=ad", new SharedPreferencesManager(context).getGooglePlayReferrer());
    }
}
