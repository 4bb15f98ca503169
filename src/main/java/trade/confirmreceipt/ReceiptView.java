/*
 * Declares the callbacks a presenter uses to push results into the receipt screen. These deliver
 * the loaded list of flexible items or an error message, reload and selection changes, and the
 * submit outcome with its reason.
 */
package trade.confirmreceipt;

import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public interface ReceiptView {

    void updateReceiptGoodsList(List<AbstractFlexibleItem> receiptGoodsItems);

    void onErrorReceiptGoodsList(String errorMsg);

    void reload();

    void setSelectAllGoods(boolean selectedState);

    void unSelectAnyGoods();

    void updateReceiptsGoodsListSelectState();

    void submitConfirmReceiptResult(Boolean isSuccess, String reason);
}
