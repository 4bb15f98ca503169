/*
 * Loads offer details on request and reports them to a DetailCallback. Each onMessage subscribes
 * to model.getOfferDetail for the message and sends the loaded detail, or the logged error, to the
 * view. Every subscription is kept in one CompositeSubscription, so unsubscribe cancels all
 * requests still pending.
 */
package detail.core.presenter;

import com.alibaba.wireless.lst.page.detail.DetailContract;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.log.Logger2;
import app.offer.track.DetailCallback;
import app.offer.track.Subscription2;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DetailPresenter implements Subscription2 {

    public DetailCallback view;
    public DetailContract.Model model;

    public final CompositeSubscription subscriptions;

    public DetailPresenter(DetailCallback view, DetailContract.Model model) {
        this.view = view;
        this.model = model;

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        if (subscriptions != null) {
            // With RxJava, a CompositeSubscription stays unsubscribed, so any request added
            // through onMessage afterwards is cancelled at once.
            subscriptions.unsubscribe();
        }
    }


    @Override
    public void onMessage(String message) {
        // Each call starts a new request without cancelling earlier ones, so several results can
        // reach the view, in the order they complete.
        Subscription subscription = model.getOfferDetail(message)
                .subscribe(new Subscriber<OfferDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged before it is forwarded, so it is recorded even if
                        // the view ignores it.
                        Logger2.logError(DetailPresenter.class, "", e);
                        view.onDetailError(e);
                    }

                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        view.onDetailsLoaded(offerDetail);
                    }
                });
        subscriptions.add(subscription);
    }
}
