package app.nav.router.target;

import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import app.router.callback.RuleFilter;

/**
 * A router link (router://lst_page_search?keywords=..., the in-app form the pages use for each
 * other) opens the page that declares it: the Activity whose intent filter names the router scheme
 * and the link's host, with the link as data.
 */
public class RouterNavTarget extends PageNavTarget {
    public RouterNavTarget() {
        super(".*", ".*");
    }

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        return "router".equals(Uri.parse(url).getScheme());
                    }
                })
                .build();
    }
}
