/*
 * Loads a warehouse entry named by a URI's hash query parameter and turns it into a freight list
 * for the view. handleUri subscribes to the model source; each emitted entry goes through
 * showEntry, which builds a FlexibleAdapter and hands it to the view's showContent, while errors
 * go to errorByMemoryRecovery. All subscriptions share one CompositeSubscription, and destroy
 * unsubscribes it so pending loads stop calling back into the view.
 */
package placeorder.freight;

import android.net.Uri;

import com.alibaba.wireless.lst.page.placeorder.freight.FreightModel;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.placeorder.detail.SectionDividerItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FreightPresenter  implements UriHandler{

    public Logger2 view;
    public CompositeSubscription subscriptions;

    public FreightPresenter(Logger2 view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();

    }

    @Override
    public void destroy() {
        // In RxJava, a CompositeSubscription that is already unsubscribed unsubscribes anything
        // added later at once, so a handleUri after destroy gives no callbacks.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public static Logger2 getView(FreightPresenter presenter) {
        return presenter.view;
    }

    public static void applyModel(FreightPresenter presenter, WarehouseEntryModel model) {
        presenter.showEntry(model);
    }

    @Override
    public void handleUri(Uri uri) {
        try{

            // Integer.parseInt throws NumberFormatException for a missing or non-numeric hash; the
            // catch below then makes no request and leaves the view unchanged.
            Subscription subscription = FreightModel.getModelByHash(Integer.parseInt(uri.getQueryParameter("hash"))).subscribe(new DefaultErrorSubscriber<WarehouseEntryModel>() {
                @Override
                public void onNext(WarehouseEntryModel orderModel) {
                    super.onNext(orderModel);
                    applyModel(FreightPresenter.this, orderModel);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Reports the failed load to the view after the default error handling has
                    // run.
                    FreightPresenter.getView(FreightPresenter.this).errorByMemoryRecovery("");
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            subscriptions.add(subscription);
        }catch (NumberFormatException e){

        }
    }

    public final void showEntry(WarehouseEntryModel entryModel) {

        FlexibleAdapter adapter = buildAdapter(entryModel);
        view.showContent(adapter);
    }

    /**
     * Builds rows in order: total freight, the store name when an adapt model exists, then for
     * each logistics group its offers, a tip row and a section divider. Returns null when the
     * entry or its group list is null, even if header rows were built, so showContent can receive
     * null.
     */
    public final FlexibleAdapter buildAdapter(WarehouseEntryModel entry) {
        List list = new LinkedList<>();
        if (entry != null) {

            list.add(new TotalFreightItem(entry.sumCarriage));

            if(entry.warehouseAdaptModel != null){
                String compName = entry.warehouseAdaptModel.storeName;
                list.add(new CompanyNameItem(compName));
            }

        }

        ArrayList<LogisticsOfferGroup> offerGroups = entry != null ? entry.offerCargoGroupedByLogisticsAdaptModelList : null;
        if (offerGroups != null) {
            for (LogisticsOfferGroup group : offerGroups) {
                // A group with no offers adds no rows at all, not even its tip or divider.
                if (CollectionUtils.isEmptyCollection(group.offerCargoAdaptModelList)) {
                    continue;
                }

                int i = 0;
                for (SKUOrderModel sku : group.offerCargoAdaptModelList) {
                    // Only the group's last offer gets true, so the carriage shows once below it;
                    // with 3 offers, i reaches 2, which equals size minus 1.
                    list.add(new OfferItem2(group, sku, (i == (group.offerCargoAdaptModelList.size() - 1))));
                    ++i;
                }

                list.add(new LogisticsTipItem(group));
                SectionDividerItem item = new SectionDividerItem();
                list.add(item);
            }

            return new LstFlexibleAdapter<>(list);
        }

        return null;
    }
}
