package com.alibaba.wireless.lstretailer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.wireless.lstretailer.launch.job.common.YoyoJob;

import app.core.base.common.address.AddressManager;
import app.core.base.common.registry.TargetRegistry;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.sdk.SdkContext2;
import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import rx.Subscription;

/**
 * The app's ACCS receiver: a level change on the "lstretailer" channel is posted to the app, and
 * the yoyo protocol's write-data command keeps the user data it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class AliCallBackServiceTest {

    private AliCallBackService service;
    private List<PageListener> pageListeners;
    private List<ActivityTracker.ForegroundListener> foregroundListeners;

    @Before
    public void setUp() {
        AddressManager.instance = null;
        pageListeners = new ArrayList<>(PageTracker.getInstance().listeners);
        foregroundListeners = new ArrayList<>(ActivityTracker.getInstance().listeners);
        // The launch job that starts the YOYO SDK, which the "lst_yoyo" commands go to.
        new YoyoJob().start(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(AliCallBackService.class).create().get();
    }

    @After
    public void tearDown() {
        AddressManager.instance = null;
        PageTracker.getInstance().listeners.retainAll(pageListeners);
        ActivityTracker.getInstance().listeners.retainAll(foregroundListeners);
        SdkContext2.instance = new SdkContext2();
    }

    private void receive(String serviceId, String json) {
        service.onData(serviceId, "u1", "d1", json.getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void levelChangeIsPostedWithItsData() {
        final List<String> posted = new ArrayList<>();
        Subscription subscription = EventBus2.getDefault().subscribe3(TargetRegistry.class,
                new DefaultErrorSubscriber<TargetRegistry>() {
                    @Override
                    public void onNext(TargetRegistry event) {
                        posted.add(event.data);
                    }
                });
        try {
            receive("lstretailer", "{\"command\":\"levelChange\",\"data\":\"L3\"}");
            receive("other", "{\"command\":\"levelChange\",\"data\":\"L4\"}");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            subscription.unsubscribe();
        }
        assertEquals(1, posted.size());
        assertEquals("L3", posted.get(0));
    }

    @Test
    public void yoyoWriteDataKeepsTheUserData() {
        receive("lst_yoyo", "{\"command\":\"yoyo_protocols\",\"data\":[{\"srvInstanceId\":\"_lstWriteDataSi_\","
                + "\"data\":{\"g_city\":\"330100\",\"shopType\":\"2\"}}]}");
        receive("lst_yoyo", "{\"command\":\"yoyo_protocols\",\"data\":[{\"srvInstanceId\":\"other\","
                + "\"data\":{\"g_city\":\"110100\"}}]}");

        JSONObject kept = AddressManager.getInstance().data;
        assertEquals("330100", kept.getString("g_city"));
        assertEquals("2", kept.getString("shopType"));
    }
}
