/*
 * Turns each OfferDetail taken from the event bus's behavior subject for that class into a
 * one-item stream holding a feature list. The source is subscribed on the io scheduler, and
 * flatMap maps each detail to a single list, so each new detail yields a new emission.
 */
package app.detail.feature;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import java.util.ArrayList;
import java.util.List;

import app.event2.EventBus2;
import app.util2.CollectionUtils;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeatureLoader {

    public static Observable<List<Feature>> loadFeatures(final EventBus2 eventBus, final int andValue) {
        return eventBus.behaviorSubject(OfferDetail.class)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<OfferDetail, Observable<List<Feature>>>() {
                    @Override
                    public Observable<List<Feature>> call(OfferDetail detail) {
                        // An empty feature list short-circuits to a null emission, even when
                        // andValue is 1 and productAttrs might hold data.
                        if (CollectionUtils.sizeOf(detail.getFeatureInfoList()) == 0) {
                            return Observable.just(null);
                        }
                        ArrayList<Feature> featureInfoList = detail.getFeatureInfoList();
                        // andValue 1 emits the detail's productAttrs field as it stands; any other
                        // value emits a new ArrayList copied from the feature info list.
                        return Observable.just((andValue == 1)
                                ? detail.productAttrs
                                : new ArrayList<>(featureInfoList)
                        );
                    }
                });
    }
}
