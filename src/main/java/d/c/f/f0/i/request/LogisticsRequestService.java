/*
 * Builds logistics requests and sends them, one for each operation. Query methods fill a request
 * and hand it, the expected response class and the caller's callback to a fresh NetCaller. The
 * send operations are split into two steps: static builders assemble SendDummyOrderRequest or
 * SendOfflineOrderRequest and stamp them with the current local time, and instance methods send
 * the prepared request. Each call creates its own NetCaller, so no connection state is shared
 * between requests.
 */
package d.c.f.f0.i.request;

import com.alibaba.wireless.lstretailer.deliver.mtop.GetLogisticsCompanyListRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetLogisticsCompanyListResponse;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderEntriesRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderEntriesResponse;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderInfoRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderInfoResponse;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendDummyOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendDummyOrderResponse;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOfflineOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOfflineOrderResponse;

import app.observable.NetCaller;
import app.observable.NetCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogisticsRequestService {
    /**
     * Public and non-final, so getInstance returns whatever object this field holds when it is
     * called.
     */
    public static LogisticsRequestService instance = new LogisticsRequestService();

    public static final LogisticsRequestService getInstance() {
        return instance;
    }

    public void queryOrderInfo(long orderId, NetCallback callback) {
        GetOrderInfoRequest request = new GetOrderInfoRequest();
        // The id is passed through unchanged; the response arrives as GetOrderInfoResponse through
        // the callback.
        request.setOrderId(orderId);
        (new NetCaller()).request(request, GetOrderInfoResponse.class, callback);
    }

    public void queryLogisticsCompanies(String memberId, NetCallback callback) {
        GetLogisticsCompanyListRequest request = new GetLogisticsCompanyListRequest();
        request.setMemberId(memberId);
        // Only the member id comes from the caller; the operator IP and the service type are
        // always these fixed values.
        request.setOperatorIp("192.168.1.1");
        request.setServiceType("ZX");
        (new NetCaller()).request(request, GetLogisticsCompanyListResponse.class, callback);
    }

    public void queryOrderEntries(long orderId, NetCallback callback) {
        GetOrderEntriesRequest request = new GetOrderEntriesRequest();
        request.setOrderId(orderId);
        (new NetCaller()).request(request, GetOrderEntriesResponse.class, callback);
    }

    /**
     * Static, so a request can be built and inspected before sendDummyOrder sends it. The send
     * time is taken when the request is built, not when it is sent.
     */
    public static SendDummyOrderRequest buildDummyOrderRequest(String orderId, String orderEntryIds, String memberId, String tradeSourceType, String ip) {
        SendDummyOrderRequest request = new SendDummyOrderRequest();
        request.setOrderId(orderId);
        request.setOrderEntryIds(orderEntryIds);
        request.setMemberId(memberId);
        request.setTradeSourceType(tradeSourceType);
        // Formats the time in the default locale and time zone to a 19-character "yyyy-MM-dd
        // HH:mm:ss" string. A new formatter is made on each call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        request.setGmtSystemSend(sdf.format(new Date(System.currentTimeMillis())));
        request.setOperatorIp(ip);
        return request;
    }

    public void sendDummyOrder(SendDummyOrderRequest request, NetCallback callback) {
        (new NetCaller()).request(request, SendDummyOrderResponse.class, callback);
    }

    /**
     * Unlike the dummy request, this one also carries the carrier id, a company code and the
     * waybill number.
     */
    public static SendOfflineOrderRequest buildOfflineOrderRequest(String orderId, String orderEntryIds, String memberId, String tradeSourceType, String companyId, String companyCode, String logisticsBillNo, String ip) {
        SendOfflineOrderRequest result = new SendOfflineOrderRequest();
        result.setOrderId(orderId);
        result.setOrderEntryIds(orderEntryIds);
        result.setMemberId(memberId);
        result.setTradeSourceType(tradeSourceType);
        result.setLogisticsCompanyId(companyId);
        // The companyCode argument is stored as the self company name.
        result.setSelfCompanyName(companyCode);
        result.setLogisticsBillNo(logisticsBillNo);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        result.setGmtSystemSend(sdf.format(new Date(System.currentTimeMillis())));
        // The carrier send time is copied from the system send time, so the two timestamps are
        // always identical.
        result.setGmtLogisticsCompanySend(result.getGmtSystemSend());
        result.setOperatorIp(ip);
        return result;
    }

    public void sendOfflineOrder(SendOfflineOrderRequest request, NetCallback callback) {
        (new NetCaller()).request(request, SendOfflineOrderResponse.class, callback);
    }
}
