package com.taobao.android.behavix.utcollect;

import java.util.Map;

/** What a task config is matched against: the action's page, type and name, and its biz args. */
public class MatchModel {
    public String scene;
    public String actionType;
    public String actionName;
    public Map<String, String> bizArgsMap;
}
