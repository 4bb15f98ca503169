/*
 * Base presenter that holds one view and collects Rx subscriptions so that onDestroy cancels them
 * all at once. Subclasses reach the view only through withView, and they can pass errorAction as
 * the error handler of a subscribe call, which forwards the throwable's message to showError.
 */
package app.meldenix.mvp;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter2<View extends ErrorView> implements Presenter {

    private View view;
    private CompositeSubscription subscriptions;

    public BasePresenter2(View view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        // init runs inside this constructor, so a subclass override runs before that subclass's
        // own field initializers have been applied.
        init();
    }

    protected void init() {

    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            // Once this composite is unsubscribed, any subscription later passed to
            // addSubscription is unsubscribed as soon as it is added.
            subscriptions.unsubscribe();
        }
    }

    protected void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    protected interface ViewAction<V> {
        void apply(V view);
    }

    protected void withView(ViewAction<View> viewViewAction) {
        if (view != null) {
            viewViewAction.apply(view);
        }
    }

    protected Action1<Throwable> errorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                if (throwable == null) {
                    return;
                }
                withView(new ViewAction<View>() {
                    @Override
                    public void apply(View errorView) {
                        errorView.showError(throwable.getMessage());
                    }
                });
            }
        };
    }
}
