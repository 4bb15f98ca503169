package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The wx action parsers by action name (the host of an action link); BasicCardPkgModule binds the
 * default ones, ActionUtils runs a link through the one bound to its host.
 */
public class ActionRuleManager {

    private static final ActionRuleManager INSTANCE = new ActionRuleManager();

    public final Map<String, IActionParser> mParsers = new ConcurrentHashMap<>();

    public static ActionRuleManager getInstance() {
        return INSTANCE;
    }

    public boolean containsAction(String action) {
        return action != null && mParsers.containsKey(action);
    }

    /** A parser bound under a name that has one replaces it. */
    public void bindActionParser(String action, IActionParser parser) {
        if (action != null && parser != null) {
            mParsers.put(action, parser);
        }
    }

    public IActionParser getActionParser(String action) {
        return action == null ? null : mParsers.get(action);
    }
}
