package app.event2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cart.offersync.CartKindChangedEvent;
import app.event.AppEventBus;
import rx.Subscriber;

/** The app's event bus: delivery on the main thread, replay rules, and one bus per target. */
@RunWith(RobolectricTestRunner.class)
public class EventBus2Test {

    static class Collect<T> extends Subscriber<T> {
        final List<T> got = new ArrayList<>();
        boolean completed;
        @Override public void onCompleted() { completed = true; }
        @Override public void onError(Throwable e) { }
        @Override public void onNext(T t) { got.add(t); }
    }

    @Test
    public void postReachesSubscribersOfTheSameBusOnTheMainThread() {
        Collect<CartKindChangedEvent> seen = new Collect<>();
        EventBus2.getDefault().subscribe3(CartKindChangedEvent.class, seen);
        AppEventBus.getDefault().post(CartKindChangedEvent.class, new CartKindChangedEvent("3"));
        assertTrue(seen.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", seen.got.get(0).kinds);
    }

    @Test
    public void onlyPost2IsReplayedToLateSubscribers() {
        EventBus2 bus = EventBus2.getInstance("replay");
        bus.post(String.class, "published");
        bus.post2(String.class, "behaviour");
        Collect<String> late = new Collect<>();
        bus.subscribe2(String.class, late, false);
        assertEquals(1, late.got.size());
        assertEquals("behaviour", late.got.get(0));
    }

    @Test
    public void unregisterCompletesSubscribersAndForgetsTheBus() {
        EventBus2 bus = EventBus2.getInstance("page");
        Collect<String> seen = new Collect<>();
        bus.subscribe2(String.class, seen, false);
        EventBus2.unregister("page");
        assertTrue(seen.completed);
        assertTrue(EventBus2.getInstance("page") != bus);
    }
}
