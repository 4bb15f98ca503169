package com.taobao.android.behavir.event;

import java.util.Map;

/**
 * A user action as BehaviR records it (a page enter or leave, a tap, an exposure, ...): the page
 * (scene), the action, its args and times, and the session it belongs to. isFirstEnter and
 * destroy are 1 for true.
 */
public class BHREvent {
    public String scene;
    public String actionType;
    public String actionName;
    public String bizId;
    public String userId;
    public String sessionId;
    public long createTime;
    public long updateTime;
    public long actionDuration;
    public String bizArgs;
    public Map<String, String> bizArgsMap;
    public Map<String, Object> bizArgKVMapObject;
    public String actionArgs;
    public String fromScene;
    public String toScene;
    public int isFirstEnter;
    public int destroy;
    public String reserve1;
    public String reserve2;
}
