package fenvilin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * The media plugins on a Flutter engine: the camera plugin clears the old camera files and both scan view types are
 * registered; a view's channel turns stopScan and resumeScan into the scan-enable broadcast and answers anything else
 * not implemented.
 */
@RunWith(RobolectricTestRunner.class)
public class FenviLinPluginTest {
    static class Answer implements MethodChannel.Result {
        final List<Object> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            got.add("error " + code);
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    @Test
    public void scanViewChannelSendsTheScanEnableBroadcast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File cache = app.getFileStreamPath("camera_platform_view");
        cache.mkdirs();
        File old = new File(cache, "old.jpg");
        assertTrue(old.createNewFile());
        final List<Boolean> enabled = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                enabled.add(intent.getBooleanExtra("enable", true));
            }
        }, new IntentFilter("lst.scan.enable.action"));

        FlutterEngine engine = new FlutterEngine(app);

        assertFalse(old.exists());
        assertTrue(engine.getPlatformViewRegistry().getFactory("mmc_media_plugin/lst_camera") instanceof FenviLinViewFactory);
        PlatformView view = engine.getPlatformViewRegistry().getFactory("mmc_media_plugin/lst_scan").create(app, 1, null);
        assertTrue(view instanceof FenviLinPlatformView);
        // The framework asks for the view again on layout; it gets the same camera view.
        assertSame(view.getView(), view.getView());

        Answer answer = new Answer();
        engine.getDartExecutor().dispatchFromDart("mmc_media_plugin", new MethodCall("stopScan", null), answer);
        engine.getDartExecutor().dispatchFromDart("mmc_media_plugin", new MethodCall("resumeScan", null), answer);
        engine.getDartExecutor().dispatchFromDart("mmc_media_plugin", new MethodCall("zoom", null), answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, enabled.size());
        assertFalse(enabled.get(0));
        assertTrue(enabled.get(1));
        assertEquals(true, answer.got.get(0));
        assertEquals(true, answer.got.get(1));
        assertEquals("notImplemented", answer.got.get(2));
    }
}
