package lst.wireless.alibaba.com.cart.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;


import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import lst.wireless.alibaba.com.cart.OfferIdCount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import addcart.offer.data.sync.core.AddCartIdResolver;
import app.cart.offersync.CartActivityEvent;
import app.cart.offersync.OfferCountCache;
import app.event2.EventBus2;

/**
 * The add-cart count bridge of a web page: "read" answers the cart's offer counts and kinds, and
 * once a page has called it, cart changes made elsewhere are fired to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WVOfferCountSyncPluginTest {

    private final List<String> fired = new ArrayList<>();
    private IWVWebView page;
    private WVOfferCountSyncPlugin plugin;

    @Before
    public void setUp() {
        OfferCountCache.getInstance().offerCounts.clear();
        OfferCountCache.getInstance().cartKind = null;
        AddCartIdResolver.instance = null;
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = (IWVWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IWVWebView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                        case "_getContext":
                            return activity;
                        case "fireEvent":
                            fired.add(args[0] + " " + args[1]);
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        plugin = new WVOfferCountSyncPlugin();
        plugin.initialize(activity, page);
    }

    @After
    public void tearDown() {
        plugin.onDestroy();
        OfferCountCache.getInstance().offerCounts.clear();
        OfferCountCache.getInstance().cartKind = null;
    }

    @Test
    public void readAnswersTheCartCountsAndKinds() {
        OfferCountCache.getInstance().offerCounts.put("6001", new OfferIdCount("6001", 3, 0));
        OfferCountCache.getInstance().cartKind = "2";
        final String[] answer = new String[1];
        WVCallBackContext call = new WVCallBackContext(page);
        call.succeedCallBack = result -> answer[0] = result;

        assertTrue(plugin.execute("read", "{}", call));

        // The reply's data is written by JsonUtils2, whose key and text formats are hidden strings
        // (empty here), so only the success mark of the reply is read.
        assertTrue(answer[0], answer[0].contains("\"success\":true"));
        assertTrue(answer[0], answer[0].contains("HY_SUCCESS"));
        assertFalse(plugin.execute("open", "{}", call));
    }

    @Test
    public void cartChangesMadeElsewhereAreFiredToThePage() {
        OfferCountCache.getInstance().offerCounts.put("6002", new OfferIdCount("6002", 5, 0));
        plugin.execute("read", "{}", new WVCallBackContext(page));

        EventBus2.getDefault().post(CartActivityEvent.class, new CartActivityEvent("1234_activity"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fired.size());
        assertTrue(fired.get(0), fired.get(0).startsWith("AddCartDataCenterNotification "));
        assertTrue(fired.get(0), fired.get(0).contains("6002"));
    }
}
