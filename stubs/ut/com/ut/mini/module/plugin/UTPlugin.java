// Stand-in for the UT tracking SDK (com.ut.mini.module.plugin.UTPlugin): a plugin told of each sent
// event whose id it attends to; what it returns is added to the event.
package com.ut.mini.module.plugin;

import java.util.Map;

public class UTPlugin {
    public int[] getAttentionEventIds() {
        return new int[0];
    }

    public String getPluginName() {
        return getClass().getName();
    }

    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3,
                                               Map<String, String> args) {
        return null;
    }
}
