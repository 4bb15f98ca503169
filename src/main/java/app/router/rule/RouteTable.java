/*
 * Holds routing rules and their actions as two parallel lists kept in step by index, so a rule's
 * action sits at the rule's own position.
 */
package app.router.rule;

import app.router.callback.ModelAction;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteTable {
    public List<MatchRuleEntry> entries;
    public List<ModelAction> actions;

    public RouteTable() {
        this(12);
    }

    /**
     * Size is only the initial capacity of both lists.
     */
    public RouteTable(int size) {
        this.entries = new ArrayList<>(size);
        this.actions = new ArrayList<>(size);
    }

    /**
     * indexOf compares by equals and uses the first equal rule; an absent rule gives null.
     */
    public ModelAction getAction(MatchRuleEntry entry) {
        int index = entries.indexOf(entry);
        if(index >= 0) {
            return actions.get(index);
        }
        return null;
    }

    public List<MatchRuleEntry> getEntries() {
        return this.entries;
    }

    /**
     * Pairs are appended in the map's iteration order; a null map adds nothing.
     */
    public void addAll(Map<MatchRuleEntry, ModelAction> table) {
        if(table == null) {
            return;
        }
        for(Map.Entry<MatchRuleEntry, ModelAction> entry : table.entrySet()) {
            entries.add(entry.getKey());
            actions.add(entry.getValue());
        }
    }

    public void add2(MatchRuleEntry rule, ModelAction action) {
        entries.add(rule);
        actions.add(action);
    }
}
