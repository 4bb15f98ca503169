package app.nav.router;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import app.router.callback.ModelAction;

/**
 * A route destination that runs when its match rule accepts the uri.
 */
public interface NavTarget extends ModelAction {
    /**
     * Gets match rule.
     *
     * @return the match rule
     */
    MatchRuleEntry getMatchRule();
}
