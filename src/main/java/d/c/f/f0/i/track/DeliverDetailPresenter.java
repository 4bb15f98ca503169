/*
 * Loads a delivery's shipment detail through the repository model, turns the warehouses in the
 * reply into a selectable list and moves the DetailView through its loading, empty, error and
 * result states. load subscribes to queryDeliverDetail. On each reply it rebuilds the warehouses
 * list, picks the warehouse named in the request or else the first one, renumbers that warehouse's
 * packages, and pushes the title, content and filter items to the view. selectWarehouse later
 * reads the same list by filter index, so it only has an effect after a reply has arrived. uninit
 * releases the model and cancels every subscription that load added.
 */
package d.c.f.f0.i.track;

import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetail;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetailRequest;
import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailModel;
import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailRespository;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DeliverDetailPresenter implements DetailPresenter{

    public DeliverDetail.Model detailModel;
    public DetailView view;
    public Subscription subscription;
    /**
     * Warehouses from the last reply, in filter order. With two or more, index 0 is a combined
     * entry followed by the reply's own warehouses. selectWarehouse indexes into this list.
     */
    public List<WareHouseModel> warehouses = new LinkedList<>();
    /**
     * Collects every load's subscription so uninit can cancel them together. In RxJava 1, anything
     * added after the composite is unsubscribed is unsubscribed at once.
     */
    public CompositeSubscription subscriptions;

    public DeliverDetailPresenter(DetailView view){
        this.view = view;

        detailModel = DeliverDetailRespository.provide();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void uninit() {
        detailModel.uninit();

        if(subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void load(DeliverDetailRequest request) {
        view.onLoading();
        // The subscription is stored and added to the composite below. An earlier load is not
        // cancelled here, so a reply from any outstanding load rebuilds warehouses.
        subscription =  detailModel.queryDeliverDetail(request)
                .subscribe(new Subscriber<DeliverDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }

                    @Override
                    public void onNext(DeliverDetailModel deliverDetailModel) {
                        // A missing reply or missing model counts as empty. A model with no
                        // warehouses is reported as a business error carrying the server message.
                        if(deliverDetailModel == null ||
                                deliverDetailModel.model == null){
                            view.onEmpty();
                            return;
                        }

                        if(deliverDetailModel.model.bizData.isEmpty()){
                            view.onBusinessError(deliverDetailModel.model.msgInfo);
                            return;
                        }

                        // Cleared before rebuilding so a second reply replaces the previous list
                        // instead of appending to it.
                        warehouses.clear();
                        // With several warehouses, a combined entry holding every warehouse's
                        // packages is put first, so warehouses A and B become [combined, A, B]. A
                        // single warehouse is used as is.
                        if(deliverDetailModel.model.bizData.size() > 1){
                            WareHouseModel model = new WareHouseModel();
                            Iterator<WareHouseModel> iterator = deliverDetailModel.model.bizData.iterator();
                            while(iterator.hasNext()){
                                WareHouseModel wareHouseModel = iterator.next();
                                model.lstShipOrderDetailVOList.addAll(wareHouseModel.lstShipOrderDetailVOList);
                            }
                            model.warehouseName = "全部物流";
                            warehouses.add(model);
                            warehouses.addAll(deliverDetailModel.model.bizData);
                        } else if(deliverDetailModel.model.bizData.size() == 1){
                            warehouses.addAll(deliverDetailModel.model.bizData);
                        }

                        if(warehouses.size() > 0){

                            WareHouseModel findOrder = null;
                            // Picks the warehouse whose code matches the request. An empty code
                            // skips the search.
                            if(!TextUtils.isEmpty(request.warehouseCode)){
                                for(WareHouseModel warehouse:warehouses){
                                    if(TextUtils.equals(warehouse.warehouseCode, request.warehouseCode)){
                                        findOrder = warehouse;
                                        break;
                                    }
                                }
                            }

                            //如果没找到, 第一个
                            if(findOrder == null){
                                findOrder = warehouses.get(0);
                            }

                            // Switching is offered only when there is more than one entry to
                            // choose from.
                            view.updateTitle(findOrder.warehouseName, warehouses.size() > 1);
                            //更新过滤
                            List<SelectableItem> filters = new LinkedList<>();
                            int index = 0;
                            for(WareHouseModel warehouse: warehouses){
                                // Each filter carries its list position, which selectWarehouse
                                // receives back. For [combined, A, B] with B chosen, the selected
                                // flags are false, false, true.
                                filters.add(new SelectableItem(warehouse.warehouseName, index == warehouses.indexOf(findOrder), index));
                                index++;
                            }

                            // Packages are renumbered before the view draws the chosen warehouse,
                            // so the labels match what is shown.
                            numberPackages(findOrder);
                            view.onRefresh(findOrder);
                            view.updateStoreFilter(filters);
                        }

                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void selectWarehouse(int index) {
        // Indexes at or beyond the list size are ignored, and that covers every index before the
        // first reply.
        if(index < warehouses.size()){
            WareHouseModel model = warehouses.get(index);
            // Renumbered on every switch so the labels follow the order of the warehouse now
            // shown.
            numberPackages(model);
            view.onRefresh(model);
            view.updateTitle(model.warehouseName, warehouses.size() > 1);
        }
    }

    /**
     * Labels each package with a fixed prefix and its 1-based position in the model's list, so
     * three packages get prefix+1, prefix+2 and prefix+3. Any earlier label is overwritten.
     */
    public final void numberPackages(WareHouseModel model){
        Iterator<WareHouseModel.OrderDetailVO> iterator = model.lstShipOrderDetailVOList.iterator();
        int index = 1;
        while (iterator.hasNext()){
            WareHouseModel.OrderDetailVO vo = iterator.next();
            vo.packageName = "包裹" + index ++;
        }
    }
}
