/*
 * Carries the inputs for scanning one app, plus an optional map of string extras keyed by the
 * EXTRA_ constants. The map is created on the first add, and every accessor treats a missing map
 * as empty. clone gives the copy its own map, so the copy's extras can change without touching the
 * original.
 */
package com.alibaba.wlc.service.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * APP服务扫描参数
 * 
 */
public class ScanParameter implements Cloneable {

    /** APK MD5键 */
    public static final String EXTRA_MD5 = "apkmd5";
    /** APK SHA1键 */
    public static final String EXTRA_SHA1 = "apksha1";
    /** 系统应用标识键 */
    public static final String EXTRA_SYSTEM_APP = "systemapp";
    /** 已安装应用标识键 */
    public static final String EXTRA_INSTALLED_APP = "installed";
    /** DEX文件大小键 */
    public static final String EXTRA_DEX_SIZE = "dexsize";

    /**
     * More extraInfos keys, used the same way as the documented ones above.
     */
    public static final String EXTRA_VIRUS_ID = "virusId";

    public static final String EXTRA_VIRUS_TARGET = "virustarget";

    public static final String EXTRA_PATTERN_VERSION = "patternversion";

    /** 应用检测唯一标识 */
    public String id;

    /** 应用包名 */
    public String pkgName;

    /** 哈希类型 */
    public ThreatDefs.HashType type;

    /** apk数字签名MD5 */
    public String certMd5;

    /** 系统应用标识(弃用) */
    @Deprecated
    public boolean systemApk;

    /** 扩展信息 */
    public Map<String, String> extraInfos;

    public String appName;

    public long  size;

    public String data;

    // ----------------------------------------------扩展信息的编辑接口----------------------------------------------

    /**
     * 添加扩展信息
     * 
     * @param key 标识
     * @param value 值
     */
    public void addExtraInfo(String key, String value) {
        // Null keys and values are dropped, so a null from getExtraInfoValue always means the key
        // is absent.
        if (key == null || value == null) {
            return;
        }
        if (extraInfos == null) {
            extraInfos = new HashMap<String, String>();
        }
        extraInfos.put(key, value);
    }

    /**
     * 删除扩展信息
     * 
     * @param key 标识
     */
    public void delExtraInfo(String key) {
        // Removing from a map that was never created does nothing.
        if (key == null) {
            return;
        }
        if (extraInfos != null) {
            extraInfos.remove(key);
        }
    }

    /**
     * 获取扩展信息
     * 
     * @param key 标识
     * @return 值
     */
    public String getExtraInfoValue(String key) {
        if (extraInfos != null && key != null) {
            return extraInfos.get(key);
        } else {
            return null;
        }
    }

    /**
     * 获取扩展信息数量
     * 
     * @return 数量
     */
    public static int getExtraInfoSize(ScanParameter parameter) {
        // The parameter must not be null; a map that was never created counts as 0.
        int size = 0;
        if (parameter.extraInfos != null) {
            size = parameter.extraInfos.size();
        }
        return size;
    }

    // ----------------------------------------------对象操作接口----------------------------------------------

    /**
     * 克隆对象
     * 
     */
    @Override
    public ScanParameter clone() throws CloneNotSupportedException {
        // The other fields are copied shallowly; only the extras map is new, and it is still null
        // in the copy when the original has none.
        ScanParameter copy = (ScanParameter) super.clone();
        if (extraInfos != null) {
            copy.extraInfos = new HashMap<String, String>(extraInfos);
        }
        return copy;
    }

}
