package app.cart.offersync;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event2.EventBus2;
import rx.Subscriber;

/** The cart kind count: a change is announced on the app bus, a repeat is not. */
@RunWith(RobolectricTestRunner.class)
public class OfferCountCacheTest {

    @Test
    public void onlyChangesOfTheKindCountArePosted() {
        final List<String> posted = new ArrayList<>();
        OfferCountCache cache = new OfferCountCache();
        EventBus2.getDefault().subscribe2(CartKindChangedEvent.class, new Subscriber<CartKindChangedEvent>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { }
            @Override public void onNext(CartKindChangedEvent e) { posted.add(e.kinds); }
        }, false);
        posted.clear();
        cache.setCartKind("");
        cache.setCartKind("2");
        cache.setCartKind("2");
        cache.setCartKind("5");
        cache.setCartKind(null);
        assertEquals(java.util.Arrays.asList("2", "5", null), posted);
    }
}
