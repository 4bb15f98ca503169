package app.nav.router.target;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import app.router.callback.RuleFilter;
import d.c.f.j0.c.match.ActivityResolver;

/**
 * Last of the nav targets: a web page url that no other target takes (the route's interceptors,
 * ImChatInterceptor among them, run once a rule matches it) opens the page that declares it, else
 * the web container; a link of another scheme that a page declares (the chat page's message://
 * link) opens that page.
 */
public class WebNavTarget extends PageNavTarget {
    public WebNavTarget() {
        super(".*", ".*");
    }

    @Override
    public MatchRuleEntry getMatchRule() {
        final MatchRuleEntry web = super.getMatchRule();
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        return web.matchAction().matches(url, web) || ActivityResolver.resolveByUri(url) != null;
                    }
                })
                .build();
    }
}
