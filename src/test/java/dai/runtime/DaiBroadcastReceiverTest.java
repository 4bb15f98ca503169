package dai.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event2.EventBus2;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The DAI result receiver, registered not exported: a compute result of the app's own DAI engine
 * is routed by its scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class DaiBroadcastReceiverTest {

    private final List<Object> closed = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() {
        subscription = EventBus2.channel("lst_yoyo_click_closem1").publishSubject(Object.class)
                .subscribe((Action1<Object>) closed::add);
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
    }

    private static Intent result(String scheme, HashMap<String, Object> output) {
        Intent intent = new Intent("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE",
                Uri.parse(scheme + ":com.tmall.android.dai"));
        intent.putExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA", output);
        return intent;
    }

    @Test
    public void yoyoCloseResultIsPostedOnTheMessagesChannel() {
        Application app = RuntimeEnvironment.getApplication();
        new DaiBroadcastReceiver().init(app);
        HashMap<String, Object> output = new HashMap<>();
        output.put("messageId", "m1");

        app.sendBroadcast(result("DAI_lst_yoyo_click_close", output));
        // Another engine's package part and an empty output are not handled.
        app.sendBroadcast(new Intent("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE",
                Uri.parse("DAI_lst_yoyo_click_close:other")).putExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA", output));
        app.sendBroadcast(result("DAI_lst_yoyo_click_close", new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, closed.size());
        assertEquals("close", closed.get(0));
    }
}
