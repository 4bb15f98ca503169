/*
 * Sends click-tracking events for order pages through TrackUtils.reportWithArgs, each naming a
 * page, an event name and one spm argument. Most methods take isDetail, which picks the
 * order-detail page and spm prefix instead of the order-manager ones. trackOrderDetailView always
 * uses the manager pair, and trackCopyId always uses the detail pair. A lazily created shared
 * instance is reached through getInstance.
 */
package trade.order;

import com.ut.mini.UTAnalytics;

import app.track.TrackUtils;

public class OrderSpmTracker {

    public static OrderSpmTracker getInstance() {
        if (instance == null) {
            instance = new OrderSpmTracker();
        }
        return instance;
    }

    public static OrderSpmTracker instance;

    public final String managerSpm = "a26eq.10296938";
    public final String managerPage = "Page_LST_OrderManager";

    public final String detailSpm = "a26eq.10297006";
    public final String detailPage = "Page_LST_OrderDetail";

    /**
     * Calls turnOffAutoAlbeDor on the UTAnalytics singleton each time an instance is created.
     */
    public OrderSpmTracker() {
        UTAnalytics.getInstance().turnOffAutoAlbeDor();
    }

    public void trackOrderDetailView(){
        String arg1 = "OrderDetail";
        // The spm argument joins the prefix, the event name and 1; here it is
        // spm=a26eq.10296938.OrderDetail.1, reported on Page_LST_OrderManager.
        TrackUtils.reportWithArgs( managerPage, arg1, new String[]{String.format("spm=%s.%s.1", managerSpm, arg1)});
    }

    public void trackCancelOrder(boolean isDetail){
        String arg1 = "CancelOrder";
        // E.g. isDetail true reports CancelOrder on Page_LST_OrderDetail with
        // spm=a26eq.10297006.CancelOrder.1, while false uses Page_LST_OrderManager and the
        // a26eq.10296938 prefix.
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }

    public void trackClosedAndRefund(boolean isDetail){
        String arg1 = "ClosedAndRefund";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }

    public void trackConfirmDetail(boolean isDetail){
        String arg1 = "ConfirmDetail";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }

    public void trackLogisticDetail(boolean isDetail){
        String arg1 = "LogisticDetail";
        TrackUtils.reportWithArgs( isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }


    /**
     * Sends the same page, event name and spm as trackConfirmDetail for the same isDetail value.
     */
    public void trackConfirmDetailTap(boolean isDetail){
        String arg1 = "ConfirmDetail";
        TrackUtils.reportWithArgs( isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }


    public void trackBuyAgain(boolean isDetail){
        String arg1 = "BuyAgain";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }


    public void trackRefundDetail(boolean isDetail){
        String arg1 = "RefundDetail";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }


    public void trackTradePayment(boolean isDetail){
        String arg1 = "TradePayment";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }

    public void trackApplyService(boolean isDetail){
        String arg1 = "ApplyService";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});
    }

    public void trackCopyId(){
        String arg1 = "CopyId";
        // Takes no isDetail: always reports on the detail page with the detail spm prefix.
        TrackUtils.reportWithArgs(detailPage, arg1, new String[]{String.format("spm=%s.%s.1", detailSpm, arg1)});
    }

    public void trackApplyRefund(boolean isDetail) {
        String arg1 = "ApplyRefund";
        TrackUtils.reportWithArgs(isDetail ? detailPage : managerPage, arg1, new String[]{String.format("spm=%s.%s.1", isDetail ? detailSpm : managerSpm, arg1)});

    }
}
