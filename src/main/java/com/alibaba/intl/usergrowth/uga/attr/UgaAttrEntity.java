/*
 * A plain data holder for the attribution payload, with reflective conversion to and from a
 * fastjson JSON string. Both converters walk getDeclaredFields, so any field added to the class is
 * sent and stored under its own name. The static serialVersionUID is also written, but reading
 * skips it.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class UgaAttrEntity implements Serializable {

    public static final long serialVersionUID = -1082012715454397138L;

    public String appInstallId;

    public String bundleId;

    public String channel;

    public String appKey;

    public String adid;

    public boolean lat;

    public String mac;

    public String androidId;

    public String utdid;

    public String umidToken;

    public String imei;

    public String imeis;

    public String imsi;

    public String meids;

    public String telelphoneIds;

    public String networkOperator;

    public int versionCode;

    public String appVersion;

    public String country;

    public String language;

    public String deviceType;

    public String deviceName;

    public String deviceManufacturer;

    public String osName;

    public String osVersion;

    public String apiLevel;

    /**
     * CPU指令集
     */
    public String abi;

    /**
     * 构建ID
     */
    public String buildName;

    /**
     * 虚拟机指令集
     */
    public String vmInstructionSet;

    /**
     * 硬件名称
     */
    public String hardwareName;

    /**
     * 本地日期时间
     */
    public String localTime;

    /**
     * 时区
     */
    public String timeZoneId;

    /**
     * 应用安装时间
     */
    public String appInstallTime;

    /**
     * 应用最后更新时间
     */
    public String appLastUpdateTime;

    /**
     * 上次请求的时间戳
     */
    public long lastRequestTimestamp;

    public String referrer;

    public String apps;

    /**
     * Reads every declared field, statics included, on an order that reflection does not fix. A
     * null argument or a failing field is caught and logged, and the JSON built so far is
     * returned, for example "{}" for null.
     */
    public static String toJSONString(UgaAttrEntity ugaAttrEntity) {

        JSONObject jsonObject = new JSONObject();

        try {

            Field[] fields = ugaAttrEntity.getClass().getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                Object value = field.get(ugaAttrEntity);
                // Primitive fields are boxed here, so lat becomes a Boolean and versionCode an
                // Integer.
                jsonObject.put(field.getName(), value);
            }

        } catch (Exception e) {
            LoggerFactory.getLogger().warn(e.getMessage());
        }

        String json = jsonObject.toJSONString();

        return json;
    }

    /**
     * Logs and returns null on any failure, including input that is null or cannot be parsed.
     */
    public static UgaAttrEntity toUgaAttrEntity(String ugaAttrEntityJson) {
        try {
            JSONObject jsonObject = JSON.parseObject(ugaAttrEntityJson);

            UgaAttrEntity ugaAttrEntity = new UgaAttrEntity();

            Field[] fields = ugaAttrEntity.getClass().getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                int modifier = field.getModifiers();
                // Skips serialVersionUID and any other final or static field.
                if (Modifier.isFinal(modifier) || Modifier.isStatic(modifier)) {
                    continue;
                }
                // A missing key leaves a reference field null. For a primitive field such as lat
                // or versionCode, a missing key makes set throw, so the whole call returns null.
                field.set(ugaAttrEntity, jsonObject.get(field.getName()));
            }

            return ugaAttrEntity;
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("toUgaAttrEntity failed. e = %s", e.getMessage());
        }
        return null;
    }

}
