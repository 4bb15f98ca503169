/*
 * Base presenter that pairs a view with a CompositeSubscription. Every Rx subscription a subclass
 * registers through addSubscription is cancelled together in onDestroy, and stream errors are sent
 * to the view's showError.
 */
package im.presenter.base;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter2<View extends BaseView> implements Presenter {

    public View view;
    public CompositeSubscription subscriptions;

    public BasePresenter2(View view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            // Once unsubscribed, the composite also unsubscribes, straight away, any subscription
            // added later.
            subscriptions.unsubscribe();
        }
    }

    public interface ViewAction<V> {
        void apply(final V view);
    }

    /**
     * The action runs only while view is non-null.
     */
    public void withView(ViewAction<View> action) {
        if (view != null) {
            action.apply(view);
        }
    }

    /**
     * Builds a new error action on each call. A null throwable is ignored; otherwise its message,
     * which may be null, goes to showError.
     */
    public Action1<Throwable> errorHandler() {
        return new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                if (throwable == null) {
                    return;
                }
                withView(new ViewAction<View>() {
                    @Override
                    public void apply(View view) {
                        view.showError(throwable.getMessage());
                    }
                });
            }
        };
    }
}
