/*
 * Declares the contract for the delivery detail screen. The presenter takes UI events such as
 * querying details and choosing a tab. The view receives loading, data, error and empty states.
 * The model returns Rx Observables for the detail and track queries. The presenter, model and data
 * view each expose uninit for teardown.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import java.util.List;

import rx.Observable;

public class DeliverDetail {

    public interface ItemListUpdater {

        void init(List<eu.davidea.flexibleadapter.items.IFlexible> items);

        void update(List<eu.davidea.flexibleadapter.items.IFlexible> items);
    }

    /**
     * 处理UI事件
     */
    public interface DeliverDetailPresenter {

        /**
         * 查询物流详情
         */
        void queryDetail(DeliverDetailRequest request);

        /**
         * 选择tab
         */
        void selectTab(int position);

        void uninit();
    }

    /**
     * 更新UI
     */
    public interface DeliverDetailView {

        void onLoading();

        void onRefresh(WareHouseModel model);

        void onError();

        void onBusinessError(String msg);

        void onEmpty();

        void updateTitle(String type, boolean fromPacket);

        void updateStoreFilter(List<StoreFilter> list);

        WareHouseModel.OrderDetailVO getOrderDetailVO(int orderType);

    }

    /**
     * 数据访问层
     */
    public interface Model {

        /**
         * Returns a raw Observable, so this interface does not fix the emitted type and callers
         * must cast what they receive.
         */
        Observable queryDeliverDetail(DeliverDetailRequest request);

        Observable queryDeliverTrack(DeliverTrackRequest request);

        void uninit();
    }

    public interface DeliverDetailDataView<T> {

        void onData(T data);

        void refresh();

        void uninit();
    }

}
