/*
 * Maps page and event names to aliases and builds a behaviour topic string from them. The
 * "enableTopicUrlMap" switch, defaulting to true, makes getAlias use getMappingName's local rules;
 * otherwise getAlias uses HighwayAdapter's lookup. getAlias returns null if either of them throws.
 * getTopic falls back to the raw name whenever an alias is null or empty.
 */
package com.taobao.android.behavix.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;

import java.util.regex.Pattern;

public class TaskUtils {

    public static String getAlias(String topicName) {
        String alias = null;
        try {
            boolean enableMappingMode = BehaviXSwitch.getBoolConfig("enableTopicUrlMap",true);
            if (enableMappingMode) {
                alias=getMappingName(topicName);
            } else {
                alias = HighwayAdapter.getInstance().getName(topicName);
            }
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("getAlias",null,null,e);
        }
        return alias;
    }

    /**
     * Rules are tried in order, and the first one giving a non-empty name wins. Type 0 needs an
     * exact string match, type 1 needs the regex to match the whole topic, and type 2 needs any of
     * the listed substrings to be contained in it. Unknown types are skipped. For example,
     * "item.detail" with {type:2, substrings:["detail"], name:"D"} returns "D". With no hit, the
     * input is returned unchanged.
     */
    public static String getMappingName(String topicName) {
        if (TextUtils.isEmpty(topicName)) {
            return topicName;
        }

        JSONArray topicUrlMapping = BehaviXSwitch.getTopicMapping();
        if (topicUrlMapping == null) {
            return topicName;
        }

        String name = "";
        for (int i = 0; i < topicUrlMapping.size(); i++) {
            JSONObject match = topicUrlMapping.getJSONObject(i);
            if(match==null) {
                continue;
            }
            int type = match.getIntValue("type");
            switch (type) {
                case 0:
                    if (topicName.equals(match.getString("string"))) {
                        name = match.getString("name");
                    }
                    break;
                case 1:
                    String regex = match.getString("regex");
                    // A missing "regex" makes Pattern.matches throw. Through getAlias that ends as
                    // a null alias.
                    if (Pattern.matches(regex, topicName)) {
                        name = match.getString("name");
                    }
                    break;
                case 2:
                    JSONArray substrings = match.getJSONArray("substrings");
                    if (substrings != null && substrings.size() > 0) {
                        for(int j=0;j<substrings.size();j++) {
                            if (topicName.contains(substrings.getString(j))) {
                                name = match.getString("name");
                                break;
                            }
                        }
                    }
                    break;
                default:
            }
            // A matching rule with an empty "name" does not end the search.
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return topicName;

    }

    /**
     * For example, prePage "home" aliased to "h", eventType "click" and an unmapped eventName
     * "buy" give "behavior.click.h.buy". A null name formats as "null".
     */
    public static String getTopic(String prePage, String eventType, String eventName) {
        String prePageAlias = getAlias(prePage);
        if(TextUtils.isEmpty(prePageAlias)) {
            prePageAlias = prePage;
        }

        String eventNameAlias = getAlias(eventName);
        if(TextUtils.isEmpty(eventNameAlias)) {
            eventNameAlias = eventName;
        }
        return String.format("behavior.%s.%s.%s", eventType, prePageAlias, eventNameAlias);
    }
}
