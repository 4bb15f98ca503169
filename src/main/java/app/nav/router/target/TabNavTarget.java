package app.nav.router.target;

import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.NavRouter;
import app.nav.router.NavTarget;
import app.nav.router.RouteModel;
import app.router.callback.RuleFilter;

/**
 * A main-screen tab's page url (the tab urls of HomeConfig: /page/index.html, offerList, cart,
 * mine) goes to its tab: it is dispatched again as the native tab url, which HomeTabRouteHandler
 * hands to the main screen.
 */
public class TabNavTarget implements NavTarget {
    public static final String NATIVE_TAB_URL = "https://nativetab.m.retail.example/index.html?name=";

    public final String tabName;
    public final String pagePath;

    public TabNavTarget(String tabName, String pagePath) {
        this.tabName = tabName;
        this.pagePath = pagePath;
    }

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        Uri uri = Uri.parse(url);
                        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                                && pagePath.equals(uri.getPath());
                    }
                })
                .build();
    }

    @Override
    public Void run(RoutingModel model) {
        RoutingModel tab = new RouteModel();
        tab.uri = NATIVE_TAB_URL + tabName;
        tab.sourceContext(model.getContext());
        tab.redirectTimes = model.redirectTimes + 1;
        NavRouter.getInstance(model.getContext()).dispatch(tab);
        return null;
    }
}
