/*
 * Drives a RefillView from RefillService results and keeps at most one request active. loadPage
 * tells the view that loading started, cancels any earlier subscription, and then subscribes. The
 * first response goes to onModelLoaded and ends the subscription. Errors go to onModelLoadFailed.
 * requestFirstPage asks for page 1 with a null category.
 */
package app.pos.refill;

import com.alibaba.wireless.lstretailer.main.pos.PosRefillResponseModel;

import app.rx.DefaultErrorSubscriber;

import rx.Subscription;

/**
 * Listens to user actions from the UI ({@link RefillView}), retrieves the data and updates the
 * UI as required.
 */
public class RefillPresenterImpl implements RefillPresenter {

    public Subscription subscription;
    public RefillView view;

    public RefillPresenterImpl(RefillView view) {
        this.view = view;
    }

    public final void loadPage(final int page, final String categoryId) {
        view.onModelLoading(page, categoryId);
        // Cancelling before subscribing means a late response for an older page or category never
        // reaches the view after a newer request.
        cancelSubscription();
        subscription = RefillService.getInstance().fetchRefill(page, categoryId)
                .subscribe(new DefaultErrorSubscriber<PosRefillResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PosRefillResponseModel posRefillResponseModel) {
                        view.onModelLoaded(categoryId, page, posRefillResponseModel);
                        // Unsubscribes right after the first response is delivered; the field
                        // keeps the finished subscription until the next cancel.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures include the 10 second timeout set in RefillService.
                        view.onModelLoadFailed(categoryId, page, e);
                    }
                });
    }

    @Override
    public void requestPage(int page, String categoryId) {
        loadPage(page, categoryId);
    }

    @Override
    public void requestFirstPage() {
        loadPage(1, null);
    }

    @Override
    public void cancelRequest() {
        cancelSubscription();
    }

    /**
     * Can be called any number of times: it unsubscribes only a live subscription and always
     * clears the field.
     */
    public final void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
