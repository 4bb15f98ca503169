/*
 * Base class for the error details a stability probe monitor reports. Fluent setters fill error
 * codes, messages and a lazily created params map. getMonitorCase builds a key from the codes, and
 * subclasses prefix it with element or node details. getRootNode asks TreeLogNodeService for the
 * current root node, and subclasses override it to choose or cache a different one.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import error.codes.ErrorCodes2;
import link.log.LinkLog;
import probe.treelog.service.TreeLogNodeService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 稳定性探针监控基类
 */
@Keep
public abstract class StableProbeMonitorInfo implements Serializable {

    public static final long serialVersionUID = 6797061548062041335L;

    /**
     * 业务错误码
     */
    public int errorCode;
    /**
     * 业务子错误码
     */
    public int subErrorCode;
    /**
     * 业务错误码描述
     */
    public String errorCodeDescribe;
    /**
     * 业务错误信息
     */
    public String errorMessage;
    /**
     * 业务子错误信息
     */
    public String subErrorMessage;
    /**
     * 扩展参数
     */
    public Map<String, Object> params;

    /**
     * 错误码
     */
    public StableProbeMonitorInfo errorCode(int errorCode) {
        this.errorCode = errorCode;
        // The description is looked up from the code each time it is set, so it always matches the
        // latest errorCode.
        this.errorCodeDescribe = ErrorCodes2.getErrorName(errorCode);
        return this;
    }

    /**
     * 错误信息
     */
    public StableProbeMonitorInfo errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * 监控case
     */
    public String getMonitorCase() {
        // Example: errorCode 12 and subErrorCode 3 give "12_3"; unset codes give "0_0".
        return String.format("%d_%d", errorCode, subErrorCode);
    }

    /**
     * 根节点
     */
    public RootNode getRootNode() {
        // Any exception from the service is logged and null is returned, so callers must handle a
        // null root node.
        RootNode rootNode = null;
        try {
            rootNode = TreeLogNodeService.getInstance().getCurrentRootNode();
        } catch (Exception e) {
            LinkLog.logLink("StableProbeMonitorInfo getRootNode " + e.getMessage());
        }
        return rootNode;
    }

    /**
     * 添加扩展参数
     */
    public StableProbeMonitorInfo param(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * 添加扩展参数
     */
    public StableProbeMonitorInfo params(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // Entries overwrite matching keys, and a null argument throws inside putAll.
        this.params.putAll(params);
        return this;
    }

    public StableProbeMonitorInfo subErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
        return this;
    }

    public StableProbeMonitorInfo subErrorMessage(String subErrorMessage) {
        this.subErrorMessage = subErrorMessage;
        return this;
    }

    /**
     * 监控case
     */
    public String getMonitorCase(String subErrorCase) {
        // It calls the overridable getMonitorCase(), so subclass prefixes are kept, e.g.
        // "home_e1_12_3_timeout".
        return String.format("%s_%s", getMonitorCase(), subErrorCase);
    }
}
