package com.taobao.message.lab.comfrm.support.page;

import android.content.Intent;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;

import java.util.HashMap;
import java.util.Map;

/**
 * Effect that turns the launching intent's extras into page parameters when the first action
 * arrives.
 */
public class RouteParseEffect implements Effect<State> {
    public Intent intent;

    public RouteParseEffect(Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean effect(Action action, State preState, ActionDispatcher dispatcher) {
        // Only the first action triggers the copy; every other action is ignored, and the effect
        // always returns false.
        if("component.frm.std.first".equals(action.getName())) {
            // copy the intent extras into the page params
            Map<String,String> p = new HashMap<>();
            if(intent.getExtras() != null && intent.getExtras().keySet() != null){
                for (String key : intent.getExtras().keySet()) {
                    // Every extra becomes its string form, so typed values lose their type; an
                    // extra whose value is null is kept as a null entry.
                    Object value = intent.getExtras().get(key);
                    p.put(key, value != null ? value.toString() : null);
                }
            }
            // The writePageParam action is dispatched even when there are no extras, carrying an
            // empty map.
            dispatcher.dispatch(new Action.Build("writePageParam").data(p).build());
        }
        return false;
    }
}
