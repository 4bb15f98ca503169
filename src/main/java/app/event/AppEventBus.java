package app.event;

import app.event2.EventBus2;

import rx.Subscriber;
import rx.Subscription;

/**
 * The app's event bus under the name its callers use: a view on the EventBus2 bus of the same
 * target, so events posted here reach EventBus2 subscribers and back. subscribe delivers on the
 * main thread.
 */
public class AppEventBus {

    public final EventBus2 bus;

    public AppEventBus(EventBus2 bus) {
        this.bus = bus;
    }

    public static AppEventBus getDefault() {
        return new AppEventBus(EventBus2.getDefault());
    }

    public static AppEventBus getInstance(Object target) {
        return new AppEventBus(EventBus2.getInstance(target));
    }

    public <T> void post(Class<T> clazz, T t) {
        bus.post(clazz, t);
    }

    public <T> Subscription subscribe(Class<T> clazz, Subscriber<T> subscriber) {
        return bus.subscribe3(clazz, subscriber);
    }
}
