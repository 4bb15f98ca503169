/*
 * Callback interface that reports when one order entry becomes selected or deselected, passing the
 * item and its new state.
 */
package d.c.f.f0.i.select;

import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;

public interface OrderEntryItemSelectListener {
    void onSelectStateChangedListener(OrderEntryItemModel item, boolean select);
}
