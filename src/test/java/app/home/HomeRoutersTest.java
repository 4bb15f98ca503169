package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.dynamic.model.NavigationEvent;
import app.event2.EventBus2;
import app.util3.ActivityTracker;
import rx.Subscriber;
import rx.Subscription;

/**
 * The two home links: a home.m.1688.com link and a nativetab index link close the pages above the
 * main screen and ask it for a tab (by tag_skip or tab, by name); other links pass on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutersTest {
    private final List<NavigationEvent> events = new ArrayList<>();
    private Subscription subscription;
    private Activity page;

    private Subscription listen(String bus) {
        return EventBus2.channel(bus).subscribe2(NavigationEvent.class, new Subscriber<NavigationEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(NavigationEvent event) {
                events.add(event);
            }
        }, false);
    }

    private static RoutingModel model(String uri) {
        RoutingModel model = new RoutingModel();
        model.uri = uri;
        return model;
    }

    @Before
    public void setUp() {
        EventBus2.contextBuses.remove("main");
        EventBus2.contextBuses.remove("tcc_main_tab");
        ActivityTracker.instance = null;
        page = Robolectric.buildActivity(Activity.class).create().get();
        ActivityTracker.getInstance().activityStack.push(page);
    }

    @After
    public void tearDown() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        ActivityTracker.instance = null;
    }

    @Test
    public void homeLinkPicksTheTabByTagSkip() {
        subscription = listen("main");
        RoutingModel model = model("https://home.m.1688.com/index.htm?tag_skip=tag_skip_shopcard");
        model.queryParams.put("tag_skip", "tag_skip_shopcard");

        assertNull(new HomeSkipRouter().call(model));

        assertTrue(page.isFinishing());
        assertEquals(1, events.size());
        assertEquals("cart", events.get(0).first);
        assertEquals(model.uri, events.get(0).second);
    }

    @Test
    public void homeLinkWithAnUnknownTagSkipOpensHome() {
        subscription = listen("main");
        RoutingModel model = model("https://home.m.1688.com/index.htm?tag_skip=tag_skip_gone");
        model.queryParams.put("tag_skip", "tag_skip_gone");

        assertNull(new HomeSkipRouter().call(model));

        assertEquals(1, events.size());
        assertEquals("home", events.get(0).first);
    }

    @Test
    public void homeLinkWithTabParam() {
        subscription = listen("main");
        RoutingModel model = model("http://home.m.1688.com/index.htm?tab=category");
        model.queryParams.put("tab", "category");

        assertEquals(-1, new HomeSkipRouter().intercept(model));
        assertEquals("category", events.get(0).first);
    }

    @Test
    public void nativeTabLinkPicksTheTabByName() {
        subscription = listen("tcc_main_tab");

        assertNull(new HomeTabRouteHandler().call(model("https://nativetab.m.retail.example/index.html?name=mine")));
        assertNull(new HomeTabRouteHandler().call(model("https://nativetab.m.retail.example/index.html")));

        assertTrue(page.isFinishing());
        assertEquals(2, events.size());
        assertEquals("mine", events.get(0).first);
        assertEquals("home", events.get(1).first);
    }

    @Test
    public void otherLinksPassOn() {
        subscription = listen("main");
        RoutingModel model = model("https://m.1688.com/offer/1.html");

        assertSame(model, new HomeSkipRouter().call(model));
        assertSame(model, new HomeTabRouteHandler().call(model));
        assertFalse(page.isFinishing());
        assertTrue(events.isEmpty());
    }
}
