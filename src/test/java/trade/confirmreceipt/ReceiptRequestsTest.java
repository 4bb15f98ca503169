package trade.confirmreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import rx.Observable;
import start.ProgramServices;

/**
 * Receiving an order's goods: the list query passes on only an answer marked successful (else the
 * server's message), and the confirmation passes its answer on as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRequestsTest {

    private static final String QUERY_API = "com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    private static final String SUBMIT_API = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    private static <T> List<Object> await(Observable<T> observable) throws InterruptedException {
        final List<Object> outcome = new ArrayList<>();
        observable.subscribe(new DefaultErrorSubscriber<T>() {
            @Override
            public void onNext(T value) {
                outcome.add(value);
            }

            @Override
            public void onError(Throwable e) {
                outcome.add(e);
            }
        });
        for (int i = 0; i < 250 && outcome.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void listQueryPassesOnTheLinesOrTheServerMessage() throws Exception {
        QueryReceiptListRequest request = new QueryReceiptListRequest();
        request.orderId = "900";
        MtopStandIn.put(QUERY_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"true\","
                + "\"bizData\":{\"orderEntryVOList\":[{\"orderEntryId\":\"11\",\"productName\":\"矿泉水\"},"
                + "{\"orderEntryId\":\"12\",\"productName\":\"面包\"}]}}}}");

        List<Object> outcome = await(ReceiptRequests.queryReceiptList(request));
        assertTrue(MtopStandIn.lastCall(QUERY_API).data.contains("900"));
        ConfirmReceiptResultModel model = (ConfirmReceiptResultModel) outcome.get(0);
        assertEquals(2, model.model.bizData.orderEntryVOList.size());
        assertEquals("面包", model.model.bizData.orderEntryVOList.get(1).productName);

        MtopStandIn.put(QUERY_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"false\","
                + "\"msgInfo\":\"订单状态已变更\"}}}");
        outcome = await(ReceiptRequests.queryReceiptList(request));
        assertEquals("订单状态已变更", ((Throwable) outcome.get(0)).getMessage());
    }

    @Test
    public void confirmationPassesOnAFailedAnswerAsItIs() throws Exception {
        SubmitReceiptListRequest request = new SubmitReceiptListRequest("g1", "900");
        request.orderEntryIdList = "11,12";
        MtopStandIn.put(SUBMIT_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"success\":\"false\","
                + "\"msgCode\":\"ORDER_STATUS_ERROR\",\"msgInfo\":\"请刷新\"}}}");

        List<Object> outcome = await(ReceiptRequests.submitReceiptList(request));
        assertTrue(MtopStandIn.lastCall(SUBMIT_API).data.contains("11,12"));
        SubmitConfirmReceiptListModel model = (SubmitConfirmReceiptListModel) outcome.get(0);
        assertEquals("ORDER_STATUS_ERROR", model.model.msgCode);

        MtopStandIn.put(SUBMIT_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"]}");
        outcome = await(ReceiptRequests.submitReceiptList(request));
        assertEquals("确认收货失败", ((Throwable) outcome.get(0)).getMessage());
    }
}
