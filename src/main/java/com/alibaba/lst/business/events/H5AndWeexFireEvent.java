/*
 * Named event carrying a list of FireEventEntity records. The constructor seeds the list with the
 * one given entity, and further entries can be appended to it.
 */
package com.alibaba.lst.business.events;

import com.alibaba.lst.business.pojo.Pojo;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@Pojo
public class H5AndWeexFireEvent {

    public String fireEventName;
    public List<FireEventEntity> entityList;

    public H5AndWeexFireEvent(String name, FireEventEntity entity) {
        entityList = new LinkedList<>();
        entityList.add(entity);
        this.fireEventName = name;
    }

    @Pojo
    public static class FireEventEntity implements Serializable {
        public String eventId;
        public String eventTime;

        /**
         * Debug text only; both fields print quoted, and null prints as null.
         */
        @Override
        public String toString() {
            return "FireEventEntity{" +
                    "eventId='" + eventId + '\'' +
                    ", eventTime='" + eventTime + '\'' +
                    '}';
        }
    }
}
