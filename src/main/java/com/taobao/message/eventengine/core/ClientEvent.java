/*
 * Mutable event record carrying an id, a name, a service type, an event time and an extra map. Its
 * setters return this, so an event can be built in one chained expression. EventDispatcher routes
 * events by eventName and, when merging, groups them by an ext entry, keeping the one with the
 * largest eventTime.
 */
package com.taobao.message.eventengine.core;

import java.util.Map;

public class ClientEvent {

    public String eventId;
    public String eventName;
    public String serviceType;
    public long eventTime;
    public Map<String, Object> ext;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public String getServiceType() {
        return serviceType;
    }

    public ClientEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public ClientEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public ClientEvent setEventTime(long eventTime) {
        this.eventTime = eventTime;
        return this;
    }

    public ClientEvent setExt(Map<String, Object> ext) {
        this.ext = ext;
        return this;
    }

    public ClientEvent setServiceType(String serviceType) {
        this.serviceType = serviceType;
        return this;
    }
}
