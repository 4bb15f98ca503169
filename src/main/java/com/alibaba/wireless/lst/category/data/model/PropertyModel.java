/*
 * Data holder for a named property and its list of values; each value repeats the id, type and
 * info fields and adds group, filter and tracking fields of its own.
 */
package com.alibaba.wireless.lst.category.data.model;

import java.util.List;

public class PropertyModel {
    public String id;

    public String itemType;
    public String itemInfo;

    public String name;

    public List<Property> valueList;

    public static class Property {
        public String id;

        public String itemType;
        public String itemInfo;

        public String name;

        public String scm;
        public String pvid;
        public String groupId;
        public String groupName;
        public String userInfo;
        public String filterId;
    }
}
