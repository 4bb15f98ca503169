/*
 * Base holder whose view starts hidden and whose subscriptions follow window attachment. Once
 * observeAttach has run, each attach makes sure a live composite exists and calls load, and each
 * detach unsubscribes everything added through addSubscription. Subclasses put their work in load
 * and register it with addSubscription.
 */
package detail.core.view;

import android.view.View;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class SubscribingViewHolder<V extends View, D> implements View.OnAttachStateChangeListener {
    public final V itemView;
    public CompositeSubscription subscriptions;

    public SubscribingViewHolder(V itemView) {
        this.itemView = itemView;
        itemView.setVisibility(View.GONE);
    }

    public void observeAttach() {
        itemView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // An RxJava CompositeSubscription that has been unsubscribed unsubscribes anything added
        // to it at once, so a new one is needed after a detach.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        load();
    }

    abstract public void load();

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void addSubscription(Subscription s) {
        // Creating the composite lazily lets a subscription be added before the first attach.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }
}
