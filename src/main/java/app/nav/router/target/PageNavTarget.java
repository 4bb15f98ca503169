package app.nav.router.target;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.tao.log.TLog;

import app.nav.router.NavTarget;
import app.nav.router.RouteRegistry;
import app.router.callback.RuleFilter;
import app.router.rule.UrlRouter;
import app.util3.AppContext;
import d.c.f.j0.c.match.ActivityResolver;

/**
 * A page url (matched by host and path patterns) opens the in-app page that declares it: a view
 * intent with the url as data, so the page reads its parameters from the url; the model's extras
 * go along. A web page (http or https) that no page declares opens in the web container
 * (SmartWindvaneActivity, by the action the cart opens it with, the url also as its "URL" extra);
 * any other url that no page declares is logged and not opened.
 */
public class PageNavTarget implements NavTarget {
    public static final String WEB_ACTION = "com.alibaba.wirless.lst.action.windvane";

    public final String hostPattern;
    public final String pathPattern;

    public PageNavTarget(String hostPattern, String pathPattern) {
        this.hostPattern = hostPattern;
        this.pathPattern = pathPattern;
    }

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        Uri uri = Uri.parse(url);
                        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                                && UrlRouter.matchPattern(uri.getHost(), hostPattern)
                                && UrlRouter.matchPattern(uri.getPath(), pathPattern);
                    }
                })
                .build();
    }

    @Override
    public Void run(RoutingModel model) {
        ResolveInfo page = ActivityResolver.resolveByUri(model.uri);
        String scheme = Uri.parse(model.uri).getScheme();
        boolean web = page == null && ("http".equals(scheme) || "https".equals(scheme));
        if (web) {
            page = ActivityResolver.resolveByAction(WEB_ACTION);
        }
        if (page == null) {
            TLog.logi("Nav", getClass().getSimpleName(), "no page for " + model.uri);
            return null;
        }
        Intent intent = RouteRegistry.buildIntent(model);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(model.uri));
        if (web) {
            intent.putExtra("URL", model.uri);
        }
        intent.setClassName(AppContext.getPackageName(), page.activityInfo.name);
        if (model.getContext() instanceof Activity) {
            if (model.getRequestCode() > 0) {
                ((Activity) model.getContext()).startActivityForResult(intent, model.getRequestCode());
            } else {
                model.getContext().startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        }
        return null;
    }
}
