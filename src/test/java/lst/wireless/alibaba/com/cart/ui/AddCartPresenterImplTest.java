package lst.wireless.alibaba.com.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import addcart.widget.CartComponentView;
import app.service3.ServiceManager;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramServices;

/**
 * Adding an offer to the cart: the offer goes to mtop.lst.purchase.offer.add as bizData; success
 * confirms the requested count, a failure reverts to the last confirmed count with the server's
 * message, or the generic one when a raise failed with the network text.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCartPresenterImplTest {

    private static final String API = "mtop.lst.purchase.offer.add";

    private Offer.CartState state;
    private String message;

    private final CartComponentView view = new CartComponentView() {
        @Override
        public void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState cartState, String buyParamStr) {
            state = cartState;
            message = buyParamStr;
        }

        @Override
        public void bind(JSONObject vdata, ViewGroup parent, boolean isCarting, Map actionMap, JSONObject otherParams) {
        }
    };

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private AddCartUnit.AddCartRequest request(int quantity, int lastSuccess) {
        AddCartUnit.AddCartRequest request = new AddCartUnit.AddCartRequest();
        request.offerId = "6001";
        request.skuId = "7001";
        request.quantity = quantity;
        request.lastRequestedSuccessNum = lastSuccess;
        return request;
    }

    private void addAndWait(AddCartUnit.AddCartRequest request) throws InterruptedException {
        state = null;
        new AddCartPresenterImpl(view).addCart(request);
        for (int i = 0; i < 200 && state == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSuccessConfirmsTheRequestedCount() throws Exception {
        MtopStandIn.put(API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        addAndWait(request(3, 1));

        assertTrue(state.success);
        assertFalse(state.revert);
        assertEquals(3, state.count);
        assertNull(message);
        JSONObject bizData = JSON.parseObject(JSON.parseObject(MtopStandIn.lastCall(API).data).getString("bizData"));
        assertEquals("6001", bizData.getJSONArray("addOffers").getJSONObject(0).getString("offerId"));
        assertEquals(3, bizData.getJSONArray("addOffers").getJSONObject(0).getIntValue("quantity"));
    }

    @Test
    public void aFailureRevertsToTheLastConfirmedCountWithTheServersMessage() throws Exception {
        MtopStandIn.putError(API, "1.0", "FAIL_BIZ_LIMIT", "超出限购");
        addAndWait(request(5, 2));

        assertTrue(state.revert);
        assertFalse(state.success);
        assertEquals(2, state.count);
        assertEquals("超出限购", message);

        MtopStandIn.putError(API, "1.0", "FAIL_SYS", "网络竟然崩溃了");
        addAndWait(request(5, 2));
        assertEquals("加入进货单失败", message);
    }
}
