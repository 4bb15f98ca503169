/*
 * Routing interceptor that claims home-page links and picks a bottom tab from their query. It then
 * closes every tracked activity except the main, login and start screens, and posts a navigation
 * event on the main channel. intercept returns 0 for links it leaves alone and -1 for links it
 * handled. call turns a handled result into null so routing stops there.
 */
package app.home;

import android.app.Activity;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.lstretailer.start.start.StartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.event2.EventBus2;
import app.nav.router.Interceptor2;
import app.dynamic.model.NavigationEvent;
import app.util3.ActivityTracker;

public class HomeSkipRouter implements Interceptor2 {
    @Override
    public int intercept(RoutingModel routingModel) {
        // Both the http and https forms of the home host are claimed; every other uri passes
        // through unchanged.
        if (!routingModel.uri.startsWith("https://home.m.1688.com") &&
                !routingModel.uri.startsWith("http://home.m.1688.com")) {
            return 0;
        }

        HomeTab.TabInfo tabInfo = HomeTab.HOME;
        String tagSkip = routingModel.queryParams().get("tag_skip");
        // tag_skip has priority over tab; an unknown value falls back to the home tab.
        if (tagSkip != null) {
            // Examples: tag_skip=tag_skip_cat gives CATEGORY, tab=cargo gives CART, and tag_skip=x
            // gives null, which becomes HOME below.
            tabInfo = HomeTab.fromTagSkip(tagSkip);
        }else{
            String tab = routingModel.queryParams().get("tab");
            if (tab != null) {
                tabInfo = HomeTab.fromTabParam(tab);
            }
        }
        if (tabInfo == null) {
            tabInfo = HomeTab.HOME;
        }

        /**
         * finish all activities except the main, login and start ones
         */
        Stack<Activity> actvities = ActivityTracker.getInstance().getActivityStack();
        List<Activity> finishActvities = new ArrayList<>();
        if (actvities != null && actvities.size() > 0) {
            for (Activity act : actvities) {
                if (null != act) {
                    if (!(act instanceof MainActivity || act instanceof TccMainActivity
                            || act instanceof UserLoginActivity || act instanceof StartActivity
                            || act instanceof StartFlowItemGuideActivity)) {
                        finishActvities.add(act);
                    }
                }
            }
        }

        // Finishing in a second pass leaves the tracker's stack unmodified while it is being
        // iterated.
        for (Activity act : finishActvities) {
            act.finish();
        }


        // The event carries the tab name and the original uri; the actual tab switch is left to
        // the channel's subscribers.
        EventBus2.channel("main").post2(NavigationEvent.class, new NavigationEvent(tabInfo.name, routingModel.uri));

        return -1;
    }

    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int result = intercept(routingModel);
        // A result of 1 also counts as consumed, although intercept here returns only 0 or -1.
        if (result == -1 || result == 1) {
            return null;
        }
        return routingModel;
    }

}
