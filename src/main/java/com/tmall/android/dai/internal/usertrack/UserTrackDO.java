package com.tmall.android.dai.internal.usertrack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import java.util.Map;

/**
 * One user track event: page, event id, its three args and the extra args.
 */
public class UserTrackDO {
    private long id;
    private String pageName;
    private int eventId;
    private String arg1;
    private String arg2;
    private String arg3;
    private Map<String, String> args;

    public UserTrackDO() {
    }

    /**
     * Reads one row of the usertrack table; args is stored as a JSON object.
     */
    public UserTrackDO(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        pageName = cursor.getString(cursor.getColumnIndex("page_name"));
        eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
        arg1 = cursor.getString(cursor.getColumnIndex("arg1"));
        arg2 = cursor.getString(cursor.getColumnIndex("arg2"));
        arg3 = cursor.getString(cursor.getColumnIndex("arg3"));
        String argsText = cursor.getString(cursor.getColumnIndex("args"));
        if (argsText != null && !argsText.isEmpty()) {
            args = JSON.parseObject(argsText, new TypeReference<Map<String, String>>() {});
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public void setArgs(Map<String, String> args) {
        this.args = args;
    }
}
