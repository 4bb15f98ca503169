/*
 * Holds timing points for one native page, and its toString writes them as a JSON object with four
 * stages: onCreate, visible, usable and interactive. Visible, usable and interactive times share
 * createdTime's clock. Each stage's duration is that time minus createdTime, and its end is
 * onCreatedSystemTime plus that duration, turning relative times into system-clock moments. Each
 * later stage begins where the previous one ends, and a time at or below zero is written as -1.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisibleData {
    public final String type = "native";
    /**
     * The text "NULL" is reported as the url until setUrl is called.
     */
    public String url = "NULL";
    public long onCreatedSystemTime = 0L;
    public long createdTime = 0L;
    public long visibleTime = 0L;
    public long usableTime = 0L;
    public long interactiveTime = 0L;
    /**
     * Written to JSON under the key pageName.
     */
    public String extend = "";

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setInteractiveTime(long interactiveTime) {
        this.interactiveTime = interactiveTime;
    }

    public void setOnCreatedSystemTime(long onCreatedSystemTime) {
        this.onCreatedSystemTime = onCreatedSystemTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsableTime(long usableTime) {
        this.usableTime = usableTime;
    }

    public void setVisibleTime(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("url", url);
            jsonObject.put("pageName", extend);

            JSONArray stages = new JSONArray();

            JSONObject onCreated = new JSONObject();
            onCreated.put("stageName", "onCreate");
            // The onCreate stage starts and ends at onCreatedSystemTime, so it always has zero
            // length.
            onCreated.put("beginTime", onCreatedSystemTime);
            onCreated.put("createdTime", createdTime);
            onCreated.put("endTime", onCreatedSystemTime);
            stages.put(onCreated);

            JSONObject visible = new JSONObject();
            visible.put("stageName", "visible");
            visible.put("beginTime", onCreatedSystemTime);
            // 未记录的时间点以-1表示；结束时刻 = onCreated系统时刻 + 相对createdTime的耗时
            visible.put("visibleDuration", visibleTime <= 0 ? -1 : visibleTime - createdTime);
            // With onCreatedSystemTime 1000, createdTime 50 and visibleTime 350, visibleDuration
            // is 300 and the visible end is 1300, which is also where usable begins.
            visible.put("endTime", visibleTime <= 0 ? -1 : (onCreatedSystemTime + (visibleTime - createdTime)));
            stages.put(visible);

            JSONObject usable = new JSONObject();
            usable.put("stageName", "usable");
            usable.put("beginTime", visibleTime <= 0 ? -1 : (onCreatedSystemTime + (visibleTime - createdTime)));
            usable.put("usableDuration", usableTime <= 0 ? -1 : usableTime - createdTime);
            usable.put("endTime", usableTime <= 0 ? -1 : (onCreatedSystemTime + (usableTime - createdTime)));
            stages.put(usable);

            JSONObject interactive = new JSONObject();
            interactive.put("stageName", "interactive");
            // Interactive begins at the usable end, so an unset usableTime gives a beginTime of -1
            // even when interactiveTime is set.
            interactive.put("beginTime", usableTime <= 0 ? -1 : (onCreatedSystemTime + (usableTime - createdTime)));
            interactive.put("interactiveDuration", interactiveTime <= 0 ? -1 : interactiveTime - createdTime);
            interactive.put("endTime", interactiveTime <= 0 ? -1 : onCreatedSystemTime + (interactiveTime - createdTime));
            stages.put(interactive);

            jsonObject.put("stages", stages);
        } catch (Exception e) {

        }

        // If a put throws, the empty catch keeps the keys added so far and this returns the
        // partial object.
        return jsonObject.toString();
    }

    public String getType() {
        return type;
    }
}
