package app.flutter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob;
import com.taobao.orange.OrangeConfig;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import start.ProgramServices;
import uploadserver.UploadServer;

/**
 * The "tcc_flutter_service" channel on a Flutter engine (the plugin comes through the engine's plugin
 * registrant): cache values survive a save/read round trip, a notification becomes a local broadcast, an
 * uploaded image answers the URL where the upload server's replacement reads it back, an unknown bridge and a
 * call without a map are errors.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterServicePluginTest {
    static class Answer implements MethodChannel.Result {
        final List<Object> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            got.add("error " + code + ": " + message);
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private Answer call(FlutterEngine engine, String method, Object arguments) {
        Answer answer = new Answer();
        engine.getDartExecutor().dispatchFromDart("tcc_flutter_service", new MethodCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void cacheKeepsSavedValues() {
        FlutterEngine engine = new FlutterEngine(app);

        assertEquals(false, call(engine, "cache", args("func", "exists", "key", "k")).got.get(0));
        assertEquals(true, call(engine, "cache", args("func", "save", "key", "k", "value", "v1")).got.get(0));
        assertEquals("v1", call(engine, "cache", args("func", "value", "key", "k")).got.get(0));
        assertEquals(true, call(engine, "cache", args("func", "delete", "key", "k")).got.get(0));
        assertEquals(null, call(engine, "cache", args("func", "value", "key", "k")).got.get(0));
        assertEquals("error invalid: absence of func or key", call(engine, "cache", args("func", "value")).got.get(0));
    }

    @Test
    public void notificationIsSentAsLocalBroadcast() {
        final List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("id"));
            }
        }, new IntentFilter("cart_changed"));
        FlutterEngine engine = new FlutterEngine(app);

        Answer answer = call(engine, "notification", args("name", "cart_changed", "info", args("id", "42")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", answer.got.get(0));
        assertEquals(1, got.size());
        assertEquals("42", got.get(0));
    }

    @Test
    public void aPagesConfigurationAndMtopCallsAnswerThroughTheServicesTheLaunchRegisters() throws Exception {
        ProgramServices.register((Application) app);
        FlutterJob.isInited = false;
        new FlutterJob().start((Application) app);
        OrangeConfig.getInstance().putConfig("lst_flutter", "title", "Fresh");
        MtopStandIn.put("mtop.lst.flutter.page", "2.0", "{\"items\":3}");
        FlutterEngine engine = new FlutterEngine(app);

        assertEquals("Fresh", call(engine, "configuration", args("group", "lst_flutter", "key", "title")).got.get(0));
        Answer mtop = call(engine, "mtop", args("api", "mtop.lst.flutter.page", "version", "2.0", "usePost", false, "params", args()));
        for (int i = 0; i < 100 && mtop.got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("{data={items=3}}", String.valueOf(mtop.got.get(0)));
    }

    @Test
    public void anMtopCallWhoseSuccessHasNoDataIsStillAnswered() throws Exception {
        ProgramServices.register((Application) app);
        FlutterJob.isInited = false;
        new FlutterJob().start((Application) app);
        MtopStandIn.put("mtop.lst.flutter.mark", "1.0", "{\"ret\":[\"SUCCESS::ok\"]}");
        FlutterEngine engine = new FlutterEngine(app);

        Answer mtop = call(engine, "mtop", args("api", "mtop.lst.flutter.mark", "version", "1.0", "usePost", true, "params", args()));
        for (int i = 0; i < 100 && mtop.got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[{data={}}]", String.valueOf(mtop.got));
    }

    @Test
    public void anUploadedImageAnswersTheUrlWhereItsCopyReadsBack() throws Exception {
        File photo = new File(app.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{4, 5, 6});
        }
        FlutterEngine engine = new FlutterEngine(app);

        Answer upload = call(engine, "image", args("func", "upload", "path", photo.getPath()));
        for (int i = 0; i < 100 && upload.got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String url = String.valueOf(((Map<?, ?>) upload.got.get(0)).get("url"));
        assertTrue(url, url.startsWith(UploadServer.get().url("files/lst_fangxiao/")) && url.endsWith("-shelf.jpg"));
        try (InputStream copy = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6}, copy.readAllBytes());
        }
    }

    @Test
    public void badCallsAreErrors() {
        FlutterEngine engine = new FlutterEngine(app);

        assertEquals("error invalid: bridge not found",
                call(engine, "bridge", args("name", "nobody", "params", args())).got.get(0));
        assertEquals("error invalid: can not parse arguments", call(engine, "cache", "k").got.get(0));
        assertEquals("notImplemented", call(engine, "other", args()).got.get(0));
    }
}
