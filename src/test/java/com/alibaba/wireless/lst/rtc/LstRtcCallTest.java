package com.alibaba.wireless.lst.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.lst.rtc.preview.PhotoPreviewFragment;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.internal.ArtcEngineImpl;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.login.listener.LoginSessionHolder;
import app.util3.AppContext;
import lst.rtc.call.RtcCallManager;
import lst.rtc.call.RtcSession;

/**
 * The video call: the web page's "init" asks for the call permissions and starts the call engine
 * once (or explains the missing permissions), and the call page that router://lst_page_rtc opens
 * shows the camera preview in the engine's local view, switches the camera, and shows a taken photo
 * in its preview pane.
 */
@RunWith(RobolectricTestRunner.class)
public class LstRtcCallTest {
    private Application app;
    private int successes;
    private int errors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppKey("12345678");
        SessionManager.getInstance(app).setSession("2200000001", "nick", "sid1");
        LoginSessionHolder.instance = new LoginSessionHolder(app);
        RtcCallManager.getInstance().release();
        ArtcEngine.create(app).unInitialize();
        RtcSession.getInstance().joined = false;
        successes = 0;
        errors = 0;
    }

    @After
    public void tearDown() {
        RtcCallManager.getInstance().release();
        ArtcEngine.create(app).unInitialize();
        LoginSessionHolder.instance = null;
        SessionManager.getInstance(app).clearSession();
    }

    private WVCallBackContext callback(Activity host) {
        return new WVCallBackContext(new WVWebView(host)) {
            @Override
            public void success() {
                successes++;
            }

            @Override
            public void error() {
                errors++;
            }
        };
    }

    private void grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void initStartsTheCallEngineOnceUntilThePluginGoes() {
        grantCallPermissions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LstRtcLiveWvPlugin plugin = new LstRtcLiveWvPlugin();

        assertFalse(plugin.execute("other", "{}", callback(host)));
        assertEquals(1, errors);
        assertTrue(plugin.execute("init", "{}", callback(host)));
        assertTrue(plugin.execute("init", "{}", callback(host)));
        assertEquals(1, successes);

        plugin.onDestroy();
        assertTrue(plugin.execute("init", "{}", callback(host)));
        assertEquals(2, successes);
    }

    @Test
    public void aJoinBeforeThePreviewIsReported() {
        grantCallPermissions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LstRtcLiveWvPlugin().execute("init", "{}", callback(host));
        ArtcEngineImpl engine = (ArtcEngineImpl) ArtcEngine.create(app);

        engine.onArtcEvent(2, "{\"shenc\":\"1\",\"elapsed\":\"5\"}");

        assertTrue(RtcSession.getInstance().joined);
    }

    @Test
    public void anEngineErrorIsReportedOnceAndReleasesTheEngine() {
        grantCallPermissions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LstRtcLiveWvPlugin plugin = new LstRtcLiveWvPlugin();
        plugin.execute("init", "{}", callback(host));
        ArtcEngineImpl engine = (ArtcEngineImpl) ArtcEngine.create(app);

        engine.onArtcEvent(7, "{\"errorEvent\":\"0\",\"errorCode\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors);
        assertFalse(engine.isInitedEngine.get());
        plugin.execute("init", "{}", callback(host));
        assertEquals(2, successes);
    }

    @Test
    public void aSecondIncomingCallReplacesTheFirstCallsDialog() {
        grantCallPermissions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LstRtcLiveWvPlugin().execute("init", "{}", callback(host));
        ArtcEngineImpl engine = (ArtcEngineImpl) ArtcEngine.create(app);
        String call = "{\"channelId\":\"c%1$d\",\"callId\":\"k%1$d\",\"userId\":\"u%1$d\",\"role\":\"0\",\"isVideoCall\":\"1\"}";

        engine.onArtcEvent(19, String.format(call, 1));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        engine.onArtcEvent(19, String.format(call, 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initWithoutPermissionsExplainsThemAndFails() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LstRtcLiveWvPlugin plugin = new LstRtcLiveWvPlugin();

        assertTrue(plugin.execute("init", "{}", callback(host)));

        assertEquals(0, successes);
        assertEquals(1, errors);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callPageFromItsRoutePreviewsSwitchesAndShowsATakenPhoto() {
        grantCallPermissions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LstRtcLiveWvPlugin().execute("init", "{}", callback(host));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_rtc"));
        intent.setPackage(app.getPackageName());
        ResolveInfo page = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LiveChatActivity.class.getName(), page.activityInfo.name);
        intent.putExtra("channelId", "c1");
        intent.putExtra("callId", "k1");
        intent.putExtra("userId", "lst1");

        ActivityController<LiveChatActivity> controller = Robolectric.buildActivity(LiveChatActivity.class, intent).setup();
        LiveChatActivity activity = controller.get();
        ArtcEngineImpl engine = (ArtcEngineImpl) ArtcEngine.create(app);
        assertSame(activity.mLocalRender, engine.localRender);
        assertEquals("c1", activity.mLiveControlFragment.mChannelId);
        TextView clock = activity.findViewById(R.id.lst_rtc_time_tv);
        assertNotNull(clock);

        activity.findViewById(R.id.lst_artc_chat_switch_camera).performClick();

        activity.findViewById(R.id.lst_rtc_take_photo_ll).performClick();
        activity.mLocalRender.renderFrame(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPreviewFragment preview = activity.mPhotoPreviewFragment;
        assertTrue(preview.isAdded());
        assertFalse(preview.isHidden());
        ImageView shown = activity.findViewById(R.id.lst_rtc_preview_iv);
        assertNotNull(shown.getDrawable());

        activity.findViewById(R.id.lst_rtc_retake_photo_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isHidden());
        assertFalse(activity.mLiveControlFragment.isHidden());

        controller.pause().stop();
        assertNull(engine.localRender);
    }
}
