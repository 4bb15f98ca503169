/*
 * Fills a supplied map with rule entries and their actions.
 */
package app.router.callback;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import java.util.Map;

/**
 * 规则初始化
 */
public interface RuleInitializer {
    void load(Map<MatchRuleEntry, ModelAction> rules);
}
