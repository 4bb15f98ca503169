/*
 * Shows the tracking timeline of one package as a flat list of flexible items handed to an
 * ItemListView. load looks up the package by index through the DetailView, puts a package header
 * item first and builds the track request. refresh then replaces everything after the header with
 * a head item and either an empty marker or a loading tip while queryDeliverTrack runs. The reply
 * swaps the placeholder for one item per trace entry plus an end marker, and forwards the trace
 * status to the package item. refresh needs load to have run first, because it reads trackRequest
 * and packageItem.
 */
package d.c.f.f0.i.track;

import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetailPackageItem;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverTrackRequest;
import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailRespository;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackEntity;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackModel;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import app.util2.CollectionUtils;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DeliverTrackPresenter implements ItemPresenter<Integer>{
    public ItemListView listView;
    public DeliverDetailRespository repository;
    /**
     * Current contents of the list view. refresh rebuilds it and passes it whole to init or
     * update.
     */
    public List<AbstractFlexibleItem> items = new LinkedList<>();
    public Subscription subscription;
    public DetailView detailView;
    /**
     * The package header. It is also the status listener that receives the trace status.
     */
    public DeliverDetailPackageItem packageItem;
    public DeliverTrackRequest trackRequest;
    public SelectionListener statusListener;

    public DeliverTrackPresenter(ItemListView listView, DetailView detailView){
        this.listView = listView;
        this.detailView = detailView;
        repository = DeliverDetailRespository.provide();
    }

    @Override
    public void uninit() {
        // uninit cancels the in-flight track query and releases the repository.
        if(subscription != null){
            subscription.unsubscribe();
        }
        if(repository != null){
            repository.uninit();
        }
    }

    @Override
    public void load(Integer packageIndex) {
        items.clear();

        WareHouseModel.OrderDetailVO vo = detailView.getOrderDetailVO(packageIndex);
        // No package at this index leaves the list empty and starts no query.
        if(vo == null){
            return;
        }

        packageItem = new DeliverDetailPackageItem(listView, vo);
        statusListener = packageItem;
        List<AbstractFlexibleItem> headers = new LinkedList<>();
        headers.add(packageItem);

        // Shows the header at once, before the track query is built.
        listView.init(headers);
        items.addAll(headers);

        DeliverTrackRequest request = new DeliverTrackRequest();
        request.logisticsBillNo = vo.logisticsBillNo;
        request.companyCode = vo.companyCode;
        request.groupId = vo.groupId;
        trackRequest = request;
        refresh();
    }

    @Override
    public void refresh() {
        if(subscription != null){
            subscription.unsubscribe();
        }

        // Each refresh starts again from the header so repeated refreshes do not stack trace
        // items.
        items.clear();
        items.add(packageItem);

        TrackHeadItem headItem = new TrackHeadItem();
        // Without a waybill number there is nothing to query, so an empty marker is shown and no
        // request is made.
        if(TextUtils.isEmpty(trackRequest.logisticsBillNo)){
            items.add(headItem);
            items.add(new EmptyTrackItem());
            listView.init(items);
            return;
        }

        LoadingTipItem loadingTip = new LoadingTipItem();
        items.add(headItem);
        items.add(loadingTip);
        listView.init(items);

        // Only the latest subscription is kept. Calling refresh again unsubscribes the previous
        // one first.
        subscription = repository.queryDeliverTrack(trackRequest)
                .subscribe(new Subscriber<TrackModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the loading tip is replaced. The header and head item stay,
                        // followed by an error item.
                        items.remove(loadingTip);
                        items.add(new LoadingErrorItem());
                        listView.update(items);
                    }

                    @Override
                    public void onNext(TrackModel model) {
                        List<TrackEntity> entities = model.bizData.logisticsTraceVOList;
                        // Drops the loading tip, and an empty marker if one is present, before the
                        // result is added.
                        removePlaceholders();

                        if (CollectionUtils.isEmptyCollection(entities)) {
                            items.add(new EmptyTrackItem());
                        } else {
                            // The status is forwarded only when there are trace entries.
                            statusListener.onSelected(model.bizData.status);

                            int index = 0;
                            for(TrackEntity entity: entities){
                                // The last entry is flagged, so with three entries the flags are
                                // false, false, true.
                                items.add(new TrackItem(entity, index, index == entities.size() - 1));
                                index++;
                            }
                            items.add(new TrackEndItem());
                        }

                        listView.update(items);
                    }
                });
    }

    // Items compare equal by layout, so fresh instances remove the placeholders
    public final void removePlaceholders(){
        // List.remove drops only the first equal element, so each call takes out at most one
        // loading tip and one empty marker. The head item survives because its layout differs.
        items.remove(new LoadingTipItem());
        items.remove(new EmptyTrackItem());
    }
}
