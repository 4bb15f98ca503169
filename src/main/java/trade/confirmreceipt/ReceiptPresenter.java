/*
 * Declares the operations a receipt-confirmation screen calls on its presenter. These cover setup
 * and teardown, loading the list from a query request, submitting with a submit request, and
 * setting every item to one selection state.
 */
package trade.confirmreceipt;

import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;

public interface ReceiptPresenter {
    void init();

    void queryReceiptList(QueryReceiptListRequest request);

    void submitReceiptList(SubmitReceiptListRequest request);

    void selectAllGoods(boolean selectedState);

    void destroy();
}
