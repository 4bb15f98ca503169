package app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.ArrayList;
import java.util.List;

import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.SwitchManager;
import app.nav.router.Interceptor2;
import app.nav.router.NavTarget;
import app.nav.router.RouteRegistry;
import app.router.callback.RuleFilter;

/**
 * Navigation through the app's NavigationService while the "router_degrade" switch is set:
 * interceptors run in order and may stop or skip the rest, then the first target whose rule
 * matches the uri runs with the query as extras. With the switch unset, Router takes the route.
 */
@RunWith(RobolectricTestRunner.class)
public class NavRouterTest {

    private final List<String> ran = new ArrayList<>();

    @Before
    public void degradeToTargets() {
        SwitchManager.instance = null;
        OnlineSwitch.register(RuntimeEnvironment.getApplication(), "lst_nav_switch", () -> "u1");
        OrangeConfig.getInstance().putConfigs("lst_nav_switch", java.util.Collections.singletonMap("router_degrade", "1"));
    }

    @After
    public void clear() {
        RouteRegistry.interceptors.clear();
        RouteRegistry.navTargets.clear();
        SwitchManager.instance = null;
    }

    private NavTarget target(final String name, final String uriPart, final RoutingModel[] seen) {
        return new NavTarget() {
            @Override
            public MatchRuleEntry getMatchRule() {
                return MatchRuleEntry.builder().matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String uri, MatchRuleEntry rule) {
                        return uri.contains(uriPart);
                    }
                }).build();
            }

            @Override
            public Void run(RoutingModel model) {
                ran.add(name);
                seen[0] = model;
                return null;
            }
        };
    }

    private Interceptor2 interceptor(final String name, final int result) {
        return new Interceptor2() {
            @Override
            public int intercept(RoutingModel model) {
                ran.add(name);
                return result;
            }

            @Override
            public RoutingModel call(RoutingModel model) {
                return intercept(model) == -1 ? null : model;
            }
        };
    }

    @Test
    public void openUriRunsTheFirstMatchingTarget() {
        Application app = RuntimeEnvironment.getApplication();
        RoutingModel[] seen = new RoutingModel[1];
        RouteRegistry.addInterceptor(interceptor("log", 0));
        RouteRegistry.addNavTarget(target("cart", "/cart", seen));
        RouteRegistry.addNavTarget(target("detail", "/offer/detail", seen));
        RouteRegistry.addNavTarget(target("any", "/", seen));

        new NavigationServiceImpl().openUri(app, Uri.parse("https://m.example.com/offer/detail?offerId=42"));

        assertEquals("[log, detail]", ran.toString());
        assertEquals("https://m.example.com/offer/detail?offerId=42", seen[0].uri);

        ran.clear();
        assertTrue(RouteRegistry.forward(app, "https://m.example.com/cart?from=push"));
        assertEquals("[log, cart]", ran.toString());
        assertEquals("forward hands the query to the target as extras", "push", seen[0].extraParams().get("from"));
    }

    @Test
    public void aStoppingInterceptorEndsTheRouteAndASkipPassesOverTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        RoutingModel[] seen = new RoutingModel[1];
        RouteRegistry.addInterceptor(interceptor("stop", -1));
        RouteRegistry.addInterceptor(interceptor("never", 0));
        RouteRegistry.addNavTarget(target("any", "/", seen));

        assertFalse(RouteRegistry.forward(app, "https://m.example.com/order/list"));
        assertNull(seen[0]);
        assertEquals("[stop]", ran.toString());

        RouteRegistry.interceptors.clear();
        ran.clear();
        RouteRegistry.addInterceptor(interceptor("skip", 1));
        RouteRegistry.addInterceptor(interceptor("never", -1));
        assertTrue(RouteRegistry.forward(app, "https://m.example.com/order/list"));
        assertEquals("[skip, any]", ran.toString());
    }

    @Test
    public void withTheSwitchUnsetTheTargetsAreNotUsed() {
        SwitchManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        RoutingModel[] seen = new RoutingModel[1];
        RouteRegistry.addInterceptor(interceptor("log", 0));
        RouteRegistry.addNavTarget(target("any", "/", seen));

        RouteRegistry.forward(app, "https://m.example.com/cart");

        assertEquals("[]", ran.toString());
        assertNull(seen[0]);
    }

    @Test
    public void noMatchingTargetOrAnEmptyUriIsNotRouted() {
        Application app = RuntimeEnvironment.getApplication();
        RoutingModel[] seen = new RoutingModel[1];
        RouteRegistry.addNavTarget(target("cart", "/cart", seen));

        assertFalse(RouteRegistry.forward(app, "https://m.example.com/profile"));
        assertFalse(RouteRegistry.forward(app, ""));
        assertNull(seen[0]);
    }
}
