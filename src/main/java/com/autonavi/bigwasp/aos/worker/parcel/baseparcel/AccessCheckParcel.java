/*
 * Models a JSON response of rule checks, parsed by Gson, whose data map ties rule keys to DataBean
 * results carrying a severity code and a nested description. The object can also travel through
 * Java serialization, with readObject rebuilding data as a LinkedTreeMap. getCheckResult picks the
 * entries of one severity, and convertDataBeansToAccessDataBeans calls it once per level to build
 * AccessCheckItem lists keyed by "1", "2" and "3".
 */
package com.autonavi.bigwasp.aos.worker.parcel.baseparcel;

import android.support.annotation.NonNull;

import com.autonavi.bigwasp.fragment.data.AccessCheckItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested bean implements Serializable as well, because default serialization writes the data
 * map together with all of its values and their desc objects.
 */
public class AccessCheckParcel implements Serializable {

    /**
     * Severity strings compared with DataBean.getCode(); they are also the keys of the map that
     * convertDataBeansToAccessDataBeans returns.
     */
    public static final String HIGH_LEVEL_ERROR = "1";
    public static final String MIDDLE_LEVEL_ERROR = "2";
    public static final String LOW_LEVEL_ERROR = "3";

    /**
     * code : 200
     * message : 查询成功
     * result : true
     * data : {"EXITS_ILLEGAL_CHAR_FLAG":{"desc":{"detailReason":"【证件类型】 全称不支持“ɔ ”字符,可直接点击修改进行修改","fieldMap":{"name":"【证件类型】"},"reason":"全称不支持非法字符"},"fGroup":"规则校验","fName":"存在非法字符","code":"1","showCode":"1"},"E_COMPLETE":{"desc":{"fieldMap":{"name":"【姓名】"},"reason":"全称为空"},"fGroup":"规则校验","fName":"全称为空","code":"1","showCode":"1"},"ID_NULL_OR_0":{"desc":"","fGroup":"规则校验","fName":"身份证号为空或身份证号为0","code":"2","showCode":"2"},"E_SIMPLIFIED_COMPLETE":{"desc":{"fieldMap":{"name":"【姓名】"},"reason":"简称为空"},"fGroup":"规则校验","fName":"简称为空","code":"3","showCode":"3"}}
     */

    private int code;
    private String message;
    private String timestamp;
    private String version;
    private boolean result;
    /**
     * Gson's LinkedTreeMap iterates in insertion order, so the filtered and grouped lists come out
     * in the order the entries were put into this map.
     */
    private LinkedTreeMap<String, DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public LinkedTreeMap<String, DataBean> getData() {
        return data;
    }

    public void setData(LinkedTreeMap<String, DataBean> data) {
        this.data = data;
    }

    /**
     * Gson's LinkedTreeMap is written as a LinkedHashMap, which cannot be assigned to data, so the
     * fields are read one by one and the entries put back into a LinkedTreeMap.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        // Each get names a serialized field and gives the default used when the stream holds no
        // value for it, so data written without one of these fields still loads.
        code = fields.get("code", 0);
        message = (String) fields.get("message", null);
        timestamp = (String) fields.get("timestamp", null);
        version = (String) fields.get("version", null);
        result = fields.get("result", false);
        Map<String, DataBean> map = (Map<String, DataBean>) fields.get("data", null);
        // A null data stays null; otherwise each entry is copied into a fresh LinkedTreeMap in the
        // order the deserialized map iterates.
        if (map != null) {
            data = new LinkedTreeMap<>();
            data.putAll(map);
        }
    }

    /**
     * Walks the map once and collects the values whose code equals the given level, in iteration
     * order; the result is a new list, empty rather than null when nothing matches. With the
     * sample rules above and code "1", EXITS_ILLEGAL_CHAR_FLAG and E_COMPLETE are returned, while
     * ID_NULL_OR_0 ("2") and E_SIMPLIFIED_COMPLETE ("3") are not.
     */
    public static List<DataBean> getCheckResult(@NonNull LinkedTreeMap<String, DataBean> data, @NonNull String code){
        List<DataBean> result = new ArrayList<>();
        for (Map.Entry<String, DataBean> dataBeanEntry : data.entrySet()) {
            DataBean currentValue = dataBeanEntry.getValue();
            // equals is called on the argument, so a bean with a null code never matches, and
            // entries with a null key or value are skipped instead of throwing.
            if(dataBeanEntry.getKey() != null && currentValue != null && code.equals(currentValue.getCode())){
                result.add(currentValue);
            }
        }
        return result;
    }

    /**
     * A null map gives an empty result; otherwise all three level keys are present, each with a
     * list that may be empty, and entries whose code is none of the three levels are left out.
     * Each level rescans the whole map. For the sample data the lists hold two, one and one items
     * for "1", "2" and "3".
     */
    public static Map<String, List<AccessCheckItem>> convertDataBeansToAccessDataBeans(LinkedTreeMap<String, DataBean> dataMap){
        Map<String, List<AccessCheckItem>> accessMap = new HashMap<>();
        if(dataMap == null)
            return accessMap;
        List<AccessCheckItem> highItemList = new ArrayList<>();
        for (DataBean dataBean : getCheckResult(dataMap, HIGH_LEVEL_ERROR)) {
            if(dataBean != null){
                highItemList.add(new AccessCheckItem(dataBean));
            }
        }
        accessMap.put(HIGH_LEVEL_ERROR, highItemList);

        List<AccessCheckItem> middleItemList = new ArrayList<>();
        for (DataBean dataBean : getCheckResult(dataMap, MIDDLE_LEVEL_ERROR)) {
            if(dataBean != null){
                middleItemList.add(new AccessCheckItem(dataBean));
            }
        }
        accessMap.put(MIDDLE_LEVEL_ERROR, middleItemList);

        List<AccessCheckItem> lowItemList = new ArrayList<>();
        for (DataBean dataBean : getCheckResult(dataMap, LOW_LEVEL_ERROR)) {
            if(dataBean != null){
                lowItemList.add(new AccessCheckItem(dataBean));
            }
        }
        accessMap.put(LOW_LEVEL_ERROR, lowItemList);

        return accessMap;
    }

    /**
     * One rule result shaped like the sample above; only code is read by the grouping helpers in
     * this class.
     */
    public static class DataBean implements Serializable {
        /**
         * desc : {"detailReason":"【证件类型】 全称不支持“ɔ ”字符,可直接点击修改进行修改","fieldMap":{"name":"【证件类型】"},"reason":"全称不支持非法字符"}
         * fGroup : 规则校验
         * fName : 存在非法字符
         * code : 1
         * showCode : 1
         */

        private String code;
        private String showCode;
        private String fName;
        private String fGroup;
        /**
         * Deserialised as an object; the example shows desc as an empty string for some rules,
         * which DescAdapter reads as a desc without values.
         */
        @JsonAdapter(DescAdapter.class)
        private DescBean desc;

        public static class DescAdapter implements JsonDeserializer<DescBean> {
            @Override
            public DescBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Handing DescBean.class to the context uses Gson's own mapping for that type
                // rather than this field adapter, so the call does not recurse.
                return json.isJsonObject() ? context.<DescBean>deserialize(json, DescBean.class) : new DescBean();
            }
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getShowCode() {
            return showCode;
        }

        public void setShowCode(String showCode) {
            this.showCode = showCode;
        }

        public String getFName() {
            return fName;
        }

        public void setFName(String fName) {
            this.fName = fName;
        }

        public String getFGroup() {
            return fGroup;
        }

        public void setFGroup(String fGroup) {
            this.fGroup = fGroup;
        }

        public DescBean getDesc() {
            return desc;
        }

        public void setDesc(DescBean desc) {
            this.desc = desc;
        }

        public static class DescBean implements Serializable {
            /**
             * detailReason : 【证件类型】 全称不支持“ɔ ”字符,可直接点击修改进行修改
             * fieldMap : {"name":"【证件类型】"}
             * reason : 全称不支持非法字符
             */

            private String detailReason;
            private FieldMapBean fieldMap;
            private String reason;

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public FieldMapBean getFieldMap() {
                return fieldMap;
            }

            public void setFieldMap(FieldMapBean fieldMap) {
                this.fieldMap = fieldMap;
            }

            public String getDetailReason() {
                return detailReason;
            }

            public void setDetailReason(String detailReason) {
                this.detailReason = detailReason;
            }

            /**
             * Separate Serializable class because fieldMap arrives as a nested JSON object and is
             * written out along with its DescBean.
             */
            public static class FieldMapBean implements Serializable {
                /**
                 * name : 【证件类型】
                 */

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
