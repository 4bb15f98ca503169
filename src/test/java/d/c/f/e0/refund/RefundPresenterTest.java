package d.c.f.e0.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.trade.data.RefundContract;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The refund page's presenter: the order entries to refund come from the refund query's "model",
 * and a failed query reaches the page as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundPresenterTest {

    private static final String QUERY = "mtop.alibaba.lsttrade.refund.read.queryRefundOrderInfo";

    private final List<Object> events = new ArrayList<>();

    private final RefundContract.View view = new RefundContract.View() {
        @Override public void onStartLoading() { events.add("start"); }
        @Override public void onRefundPaymentChanged(JSONObject model) { events.add(model); }
        @Override public void onRefundPaymentChangeFailed(Throwable throwable) { events.add(throwable); }
        @Override public void onRefundCountChanged(JSONObject model) { events.add(model); }
        @Override public void onRefundCountChangeFailed(Throwable throwable) { events.add(throwable); }
        @Override public void onRefundOrderInfoLoaded(RefundOrderInfo model) { events.add(model); }
        @Override public void onRefundOrderInfoLoadFailed(Throwable throwable) { events.add(throwable); }
        @Override public void onRefundApplied(RefundResultInfo model) { events.add(model); }
        @Override public void onRefundApplyFailed(Throwable throwable) { events.add(throwable); }
        @Override public void onStopLoading() { events.add("stop"); }
    };

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
        events.clear();
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
    }

    private void awaitEvent() throws InterruptedException {
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            MtopStandIn.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theOrderEntriesToRefundComeFromTheQuery() throws Exception {
        MtopStandIn.put(QUERY, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"orderEntryVOList\":"
                + "[{\"orderEntryId\":\"e1\",\"quantity\":\"2\"}]}}}");
        RefundPresenter presenter = new RefundPresenter(view);

        presenter.queryRefundOrderInfo("o1", "e1");
        awaitEvent();

        assertEquals(1, events.size());
        RefundOrderInfo info = (RefundOrderInfo) events.get(0);
        assertEquals("2", info.orderEntryVOList.get(0).quantity);
        MtopStandIn.Call call = MtopStandIn.lastCall(QUERY);
        assertNotNull(call);
        assertTrue(call.data, call.data.contains("o1"));
    }

    @Test
    public void aFailedQueryReachesThePageAsAFailure() throws Exception {
        MtopStandIn.putError(QUERY, "1.0", "FAIL_BIZ_NO_ORDER", "no order");
        RefundPresenter presenter = new RefundPresenter(view);

        presenter.queryRefundOrderInfo("o1", "e1");
        awaitEvent();

        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof Throwable);
    }
}
