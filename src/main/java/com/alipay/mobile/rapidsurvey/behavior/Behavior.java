/*
 * Describes one configured user behavior and tests incoming BehaviorEvents against it. fromJson
 * turns a behaviorType and its payload into an event action plus a value. The click, nonClick,
 * exposure and pageMonitor types listen on the spm action with the spmId. openPage maps a native
 * page to the activity-creation action and an H5 page to the openUrl action. match then checks the
 * action, the event type and the value in that order.
 */
package com.alipay.mobile.rapidsurvey.behavior;

import com.alipay.mobile.columbus.common.LogUtil;

import org.json.JSONObject;

/**
 * 行为事件定义，支持各类自由行为，添加到触点的场景事件中
 */
public class Behavior {
    public static final String TAG = "[Questionnaire]Behavior";
    public BehaviorType behaviorType = BehaviorType.unknown;
    public String action = "";// 对应 BehaviorEvent 的 action
    public String value = "";

    /**
     * Returns null for a null object, an unknown behaviorType, an openPage without a page object,
     * or a page type other than view or h5. A known type handled by neither branch is returned
     * with an empty action and value.
     */
    public static Behavior fromJson(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        BehaviorType behaviorType = BehaviorType.fromString(jsonObject.optString("behaviorType"));
        if(behaviorType == BehaviorType.unknown){
            return null;
        }
        Behavior behavior = new Behavior();
        behavior.behaviorType = behaviorType;
        if(behaviorType == BehaviorType.click || behaviorType == BehaviorType.nonClick || behaviorType == BehaviorType.exposure || behaviorType == BehaviorType.pageMonitor){
            // 监听spm事件
            behavior.action = "behavior.spm";
            behavior.value = jsonObject.optString("spmId", "");
        }else if(behaviorType == BehaviorType.openPage){
            // 打开页面，可能是 H5 或 原生页面
            JSONObject page = jsonObject.optJSONObject("page");
            if(page == null){
                return null;
            }
            String type = page.optString("type");
            if("view".equals(type)){
                behavior.action = "android.app.Activity.onCreate(Bundle savedInstanceState)";
                behavior.value = page.optString("android", "");
            }else if("h5".equals(type)){
                behavior.action = "com.alipay.mobile.nebula.openUrl";
                // optString 取不到值的时候，返回 ""
                behavior.value = page.optString("url", "");
            }else{
                // unknown page type
                return null;
            }
        }
        return behavior;
    }

    /**
     * For example, a target value of /pay/index matches an H5 event value of /pay/index?from=1,
     * because nebula actions use prefix matching. A native activity name must be exactly equal.
     */
    public boolean match(BehaviorEvent behaviorEvent){
        // The event type comes from extObject's toString, so extObject must be non-null. "clicked"
        // in any letter case becomes "click" so that it equals the click enum name.
        String eventType = behaviorEvent.extObject.toString();
        // 事件类型和内置事件兼容
        if(eventType.equalsIgnoreCase("clicked")){
            eventType = "click";
        }
        LogUtil.info(TAG, "目标行为:" + this.toString() + ", 输入行为:" + behaviorEvent +"behaviorType:" + eventType);
        // event 匹配目标行为
        // 1. action
        if(!action.equals(behaviorEvent.action)){
            return false;
        }
        // 2. 事件类型匹配，SPM和AUTOCLICK都可以有点击行为，所以这里需要判断
        if(!behaviorType.toString().equals(eventType)){
            return false;
        }

        // 分支判断
        if(action.startsWith("com.alipay.mobile.nebula.")){
            // 3. H5匹配方式，h5的url可能带动态参数，不能使用等号精确匹配，使用前缀匹配
            return behaviorEvent.value.startsWith(value);
        }else{
            // 3. 其他事件使用等号匹配
            return value.equals(behaviorEvent.value);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[behaviorType: ");
        builder.append(behaviorType);
        builder.append(", value: ");
        builder.append(value);
        builder.append("]");
        return builder.toString();
    }
}
