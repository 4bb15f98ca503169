/*
 * Catches navigation to the message system settings url and, instead of opening a page, asks
 * PermissionManager for the notification permission in the request's context.
 */
package app.router.interceptor2;

import android.net.Uri;

import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.callback.RuleFilter;
import app.nav.router.NavTarget;

public class NotificationSettingsInterceptor implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        return isSettingsUrl(url);
                    }
                })
                .build();
    }

    public boolean isSettingsUrl(String url) {
        Uri uri = Uri.parse(url);
        // This is a prefix test on the url rebuilt by Uri, so any query or extra path after the
        // prefix still matches.
        return uri != null && uri.toString().startsWith("https://m.8.1688.com/msg/syssetting.html");
    }

    @Override
    public Void run(RoutingModel req) {
        // No page is opened here; run returns null after making the request.
        PermissionManager.getInstance().requestPermission(req.getContext(), "lst.permission.notification");
        return null;
    }
}
