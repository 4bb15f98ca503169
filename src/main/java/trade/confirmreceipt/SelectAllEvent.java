/*
 * Event posted on EventBus2 that makes the presenter recompute select-all state.
 */
package trade.confirmreceipt;

import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;

public class SelectAllEvent {

    public SelectAllEvent(ReceiptOrderItem item) {

    }
}
