package placeorder.receiveaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.SaveReceiveAddressRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import placeorder.selection.ReceiverInfoCache;
import start.ProgramServices;

/**
 * The receive-address editor's presenter: it takes the receiver the order page left in the cache
 * (once), splits its area text into province, city and area, and saves an edited address through
 * the net service, answering the view with the receiver or the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressPresenterTest {

    private static final String API = "mtop.1688.leads.receiveaddress.saveorupdate";

    private static final class View implements ReceiveAddressView {
        final List<String> events = new ArrayList<>();
        ReceiverInfo shown;
        ReceiverInfo saved;
        String failure;

        @Override
        public void errorMemoryRecovery() {
            events.add("recovery");
        }

        @Override
        public void saveReceiveAddressFail(String message) {
            failure = message;
            events.add("fail");
        }

        @Override
        public void saveReceiveAddressSuccess(ReceiverInfo receiverInfo) {
            saved = receiverInfo;
            events.add("saved");
        }

        @Override
        public void updateView(ReceiverInfo receiverInfo) {
            shown = receiverInfo;
            events.add("shown");
        }
    }

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ReceiverInfoCache.instance = null;
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        ReceiverInfoCache.instance = null;
        MtopStandIn.reset();
    }

    private static Uri editorUri(int hash) {
        return Uri.parse("https://shop.example/account/address-editor?hash=" + hash);
    }

    private static void waitFor(View view, int events) throws InterruptedException {
        for (int i = 0; i < 500 && view.events.size() < events; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheCachedReceiverOnceAndSavesTheEdit() throws Exception {
        ReceiverInfo info = new ReceiverInfo();
        info.addressId = "A1";
        info.fullName = "张三";
        info.addressCodeText = "浙江省 杭州市";
        int hash = ReceiverInfoCache.getInstance().addReceiverInfo(info);
        View view = new View();
        ReceiveAddressPresenterImpl presenter = new ReceiveAddressPresenterImpl(view);

        presenter.loadReceiverInfo(editorUri(hash));
        assertSame(info, view.shown);
        // A missing area level repeats the one above it.
        assertEquals("浙江省", info.provinceText);
        assertEquals("杭州市", info.cityText);
        assertEquals("杭州市", info.areaText);

        MtopStandIn.put(API, "1.0", "{\"model\":true}");
        presenter.saveReceiveAddress(new SaveReceiveAddressRequest("A1", "李四", "310000", "13800000000", "", "330110001", "文一西路 1 号"));
        waitFor(view, 2);
        assertSame(info, view.saved);
        String sent = MtopStandIn.lastCall(API).data;
        assertTrue(sent, sent.contains("李四") && sent.contains("330110001") && sent.contains("A1"));

        // The cache hands a receiver over once: a second open finds nothing and closes.
        presenter.loadReceiverInfo(editorUri(hash));
        assertEquals("recovery", view.events.get(2));
    }

    @Test
    public void failedSaveGivesTheServerMessage() throws Exception {
        View view = new View();
        ReceiveAddressPresenterImpl presenter = new ReceiveAddressPresenterImpl(view);
        MtopStandIn.putError(API, "1.0", "FAIL_BIZ_ADDRESS", "地址不完整");

        presenter.saveReceiveAddress(new SaveReceiveAddressRequest("A1", "李四", "", "", "", "", ""));
        waitFor(view, 1);

        assertEquals("fail", view.events.get(0));
        assertEquals("地址不完整", view.failure);
        assertNull(view.saved);
    }
}
