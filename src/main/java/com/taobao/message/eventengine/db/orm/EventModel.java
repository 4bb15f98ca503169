/*
 * Models one event record with a boxed id, an event id and name, an ext string and create and
 * modify timestamps. Besides the plain setters, it overrides restoreSenseableData from
 * ChangeSenseableModel to refill its fields from a map, and every value it takes passes through
 * those same setters.
 */
package com.taobao.message.eventengine.db.orm;

import java.util.Map;

public class EventModel extends ChangeSenseableModel implements Cloneable {



    public Long id;
    public String eventId = "";
    public String eventName = "";
    public String ext;

    /**
     * Primitive, as is modifyTime, so both read 0 until set, while eventId and eventName start as
     * empty strings and ext and id start null.
     */
    public long  createTime;
    public long modifyTime;

    public EventModel(Long id, String eventId, String eventName, String ext, long createtTime, long modifyTime) {
        this.id = id;
        this.eventId = eventId;
        this.eventName = eventName;
        this.ext = ext;
        this.createTime = createtTime;;
        this.modifyTime = modifyTime;
    }

    public EventModel(){}

    public long getCreateTime() {
        return createTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getExt() {
        return ext;
    }

    public Long getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @Override
    public void restoreSenseableData(Map<String, Object> data) {
        // A null or empty map returns at once and leaves every field unchanged.
        if(data == null || data.isEmpty()) return;
        if(data.containsKey("createTime")) {
            Object createTimeObj = data.get("createTime");
            // Only a Long is accepted: a map holding Integer 5 under createTime fails this check
            // and the old value stays, and the same rule applies to modifyTime and id.
            if(createTimeObj instanceof Long) {
                setCreateTime((Long) createTimeObj);
            }
        }
        if(data.containsKey("modifyTime")) {
            Object modifyTimeObj = data.get("modifyTime");
            if(modifyTimeObj instanceof Long) {
                setModifyTime((Long) modifyTimeObj);
            }
        }
        if(data.containsKey("id")) {
            Object indexIdObj = data.get("id");
            // A null mapped value fails instanceof, so id can never be reset to null through this
            // method.
            if(indexIdObj instanceof Long) {
                setId((Long) indexIdObj);
            }
        }
        if(data.containsKey("eventId")) {
            Object eventIdObj = data.get("eventId");
            if(eventIdObj instanceof String) {
                setEventId((String) eventIdObj);
            }
        }
        if(data.containsKey("eventName")) {
            Object eventNameObj = data.get("eventName");
            if(eventNameObj instanceof String) {
                setEventName((String) eventNameObj);
            }
        }
        // ext is read from the key "data", not "ext": a map {"data": "x"} sets ext to "x", while a
        // key named ext is ignored.
        if(data.containsKey("data")) {
            Object ext = data.get("data");
            if(ext instanceof String) {
                setExt((String) ext);
            }
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
