/*
 * Attaches experiment hits to analytics events sent through UTAnalytics. Click and exposure events
 * carry an "abtest" property of experimentName/bucketName, and page events accumulate every hit
 * per activity as page properties. With isCareNext, each call also adds the hit to a second
 * per-activity set and pushes it as "abtest_url" for the next page. Both sets live in weak maps
 * keyed by activity, so their entries go away once the activity is garbage collected.
 */
package com.taobao.d3.helper;

import android.app.Activity;

import com.taobao.d3.dicision.Dice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class D3UTHelper {
    public static final String D3_KEY = "abtest";
    public static final String PRE_D3_KEY = "abtest_url";

    /**
     * Hits recorded per activity by tracePageEvent, holding one bucket name per experiment. A
     * later hit for the same experiment replaces the earlier one.
     */
    public static WeakHashMap<Activity, HashMap<String, String>> page2D3ArgsMap = new WeakHashMap<>();

    /**
     * Hits carried to the next page, per source activity, accumulated across click, exposure and
     * page calls.
     */
    public static WeakHashMap<Activity, HashMap<String, String>> nextPage2D3ArgsMap = new WeakHashMap<>();

    /**
     * 这里的d3trace是针对控件的touch而设计的
     **/
    public static void traceClick(String source, String arg, Dice dice, Map<String, String> propertyMap, boolean isCareNext, Activity activity){
        // Caller properties are copied first, so the abtest key overrides a caller value of the
        // same name. A miss sends the event without that key.
        Map<String, String> d3TraceMap = new HashMap<String, String>();
        if(propertyMap != null) {
            d3TraceMap.putAll(propertyMap);
        }
        if(dice != null && dice.chosenBucket != null){
            //实验命中
            d3TraceMap.put(D3_KEY, dice.experimentName + "/" + dice.chosenBucket.name);
        }
        UTHitBuilders.UTHitBuilder customBuilder = new UTHitBuilders.UTControlHitBuilder(source, arg);
        customBuilder.setProperties(d3TraceMap);
        UTAnalytics.getInstance().getDefaultTracker().send(customBuilder.build());

        // link next
        if(isCareNext && activity != null) {
            // The original propertyMap is passed, not d3TraceMap, so the next page gets the
            // caller's properties plus abtest_url.
            updateNextPageEvent(activity, dice, propertyMap);
        }
    }

    public static void traceExposure(String pageName, String easyPost, Dice dice, Map<String, String> propertyMap, boolean isCareNext, Activity activity){
        Map<String, String> d3TraceMap = new HashMap<String, String>();
        if(propertyMap != null) {
            d3TraceMap.putAll(propertyMap);
        }
        if(dice != null && dice.chosenBucket != null){
            d3TraceMap.put(D3_KEY, dice.experimentName + "/" + dice.chosenBucket.name);
        }
        UTHitBuilders.UTHitBuilder customBuilder = new UTOriginalCustomHitBuilder(pageName, 2201, easyPost, null, null, d3TraceMap);
        UTAnalytics.getInstance().getDefaultTracker().send(customBuilder.build());

        // link next
        if(isCareNext && activity != null) {
            // As with clicks, the next page receives the caller's properties, not the abtest
            // entry.
            updateNextPageEvent(activity, dice, propertyMap);
        }
    }

    public static void tracePageEvent(Activity activity, Dice dice, boolean isCareNext){
        if(activity != null && dice != null && dice.chosenBucket != null){
            if(page2D3ArgsMap.get(activity) == null){
                page2D3ArgsMap.put(activity, new HashMap<String, String>());
            }
            HashMap<String, String> trackD3Map = page2D3ArgsMap.get(activity);
            trackD3Map.put(dice.experimentName, dice.chosenBucket.name);
            // After hits exp1→A and exp2→B the value is like exp1/A.exp2/B, in HashMap iteration
            // order.
            String convertValue = convertToStringValue(trackD3Map);
            if(convertValue != null){
                Map<String, String> pageProperties = new HashMap<String, String>();
                pageProperties.put(D3_KEY, convertValue);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProperties);
            }

            // link Next page
            if(isCareNext) {
                // No extra properties are passed here, so only abtest_url goes to the next page.
                updateNextPageEvent(activity, dice, null);
            }
        }
    }

    /**
     * A dice that is null or has no chosenBucket adds nothing to the set; the click and exposure
     * paths call this without checking that.
     */
    public static void updateNextPageEvent(Activity activity, Dice dice, Map<String, String> propertyMap){
        if(nextPage2D3ArgsMap.get(activity) == null){
            nextPage2D3ArgsMap.put(activity, new HashMap<String, String>());
        }
        HashMap<String, String> nextTrackMap = nextPage2D3ArgsMap.get(activity);
        if(dice != null && dice.chosenBucket != null) {
            nextTrackMap.put(dice.experimentName, dice.chosenBucket.name);
        }

        String strValue = convertToStringValue(nextTrackMap);
        Map<String, String> nextPageProperties = new HashMap<String, String>();
        if(propertyMap != null) {
            nextPageProperties.putAll(propertyMap);
        }
        // Nothing is pushed when the set is empty, and then the caller's propertyMap is dropped
        // too.
        if(strValue != null){
            nextPageProperties.put(PRE_D3_KEY, strValue);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
        }
    }

    /**
     * Returns null for a null or empty map, and an empty string if every entry had a null key or
     * value.
     */
    public static String convertToStringValue(HashMap<String, String> trackD3Map){
        if(trackD3Map != null && trackD3Map.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(Map.Entry<String, String> entry : trackD3Map.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                if(key != null && value != null) {
                    builder.append(key).append("/").append(value).append(".");
                }
            }
            if(builder.length() > 0) {
                // Removes the trailing dot left after the last key/value pair.
                builder.deleteCharAt(builder.length() - 1);
            }
            String convertValue = builder.toString();
            return convertValue;
        }
        return null;
    }
}
