/*
 * Callbacks a delivery detail screen implements: loading, empty, error and business-error states,
 * the title, warehouse filters, redraw of a chosen warehouse, and a package lookup by index.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import java.util.List;

public interface DetailView {
    void updateTitle(String warehouse, boolean allowSwitch);
    void onEmpty();
    WareHouseModel.OrderDetailVO getOrderDetailVO(int index);
    void onError();
    void onLoading();
    void onBusinessError(String msg);
    void onRefresh(WareHouseModel model);
    void updateStoreFilter(List<SelectableItem> items);
}
