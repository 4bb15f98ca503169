package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import d.c.f.e0.r.navigation.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's uri router as NavJob starts it: a matching rule runs its action with the query
 * renamed as the rule says, no match answers 404, and interceptors can rewrite a uri or stop a
 * model (504).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final List<RoutingModel> ran = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.INSTANCE.getInterceptors().uriInterceptors.clear();
        Router.INSTANCE.getInterceptors().modelInterceptors.clear();
        Router.INSTANCE.getRuleTable().entries.clear();
        Router.INSTANCE.getRuleTable().actions.clear();
        Router.INSTANCE.init(app, rules -> rules.put(
                MatchRuleEntry.builder().componentName("offer").defaultScheme().host("offer")
                        .addQueryMap("id", "offerId").build(),
                model -> {
                    ran.add(model);
                    return null;
                }));
    }

    @Test
    public void matchedUriRunsItsActionAndOthersGet404() {
        Response ok = Router.INSTANCE.openUri(app, "MY-APP://offer?id=42").blockingFirst();
        assertEquals(200, ok.code);
        assertEquals(1, ran.size());
        assertEquals("42", ran.get(0).queryParams.get("offerId"));
        assertEquals(app, ran.get(0).getSourceContext());

        Response missing = Router.INSTANCE.openUri(app, "MY-APP://cart").blockingFirst();
        assertEquals(404, missing.code);
        assertEquals(1, ran.size());
    }

    @Test
    public void interceptorsRewriteTheUriOrStopTheModel() {
        Router.INSTANCE.addUriInterceptor(uri -> uri.replace("http://m.example/offer", "MY-APP://offer"));
        Router.INSTANCE.openUri(app, "http://m.example/offer?id=7").blockingFirst();
        assertEquals("7", ran.get(0).queryParams.get("offerId"));

        Router.INSTANCE.addModelInterceptor(model -> null);
        Response stopped = Router.INSTANCE.openUri(app, "MY-APP://offer?id=8").blockingFirst();
        assertEquals(504, stopped.code);
        assertEquals(1, ran.size());
        assertTrue(stopped.msg.contains("filtered"));
    }

    @Test
    public void aPageLinkWithPercentEscapesIsRoutedWithThePluginParams() {
        // as the shelf bridge builds it, the leads id "7 a" escaped
        Navigator.navigate(app, "MY-APP://offer?id=7%20a", "{}", true);
        assertEquals(1, ran.size());
        assertEquals("MY-APP://offer?id=7%20a?pluginParams={}", ran.get(0).uri);
    }
}
