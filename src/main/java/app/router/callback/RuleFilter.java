package app.router.callback;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

/**
 * 规则过滤器
 */
public interface RuleFilter {
    /**
     * 是否指定的uri正好适合/匹配一个规则
     */
    boolean matches(String uri, MatchRuleEntry rule);
}
