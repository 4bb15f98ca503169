package com.alibaba.wireless.lst.im.taosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.message.sync_sdk.MessageSyncFacade;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM push data from ACCS is handed to message sync and rebroadcast inside the app under its package's action. */
@RunWith(RobolectricTestRunner.class)
public class IMMessageACCSServiceTest {

    @Before
    public void setUp() {
        MessageSyncFacade.instance = null;
    }

    @After
    public void tearDown() {
        MessageSyncFacade.instance = null;
    }

    @Test
    public void pushedDataIsRebroadcastWithItsContent() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> contents = new ArrayList<>();
        String action = IMMessageACCSService.IM_RECEIVE_RAW_MESSAGE_BROADCAST_ACTION + app.getPackageName();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                contents.add(intent.getStringExtra("content"));
            }
        }, new IntentFilter(action));

        IMMessageACCSService service = Robolectric.buildService(IMMessageACCSService.class).create().get();
        service.onData("im-sync", "2200000001", "d-1", "{\"msgs\":[1]}".getBytes(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, contents.size());
        assertEquals("{\"msgs\":[1]}", contents.get(0));
    }
}
