/*
 * Holds the builder state shared by the root, branch and leaf record builders. Fluent setters fill
 * point names, element id, combined type, flags, monitor level and an optional record map, and
 * each subclass's recordElement turns that state into an SDK element and reports it. Fields
 * persist on the instance, so a reused builder carries ignore and cCombinedType from one
 * recordElement call into the next. setInterval is the shared time throttle, keeping one timestamp
 * per key in TimestampStore.
 */
package com.taobao.stable.probe.proxy.record;

import androidx.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import probe.runtime.library.internal.storage.TimestampStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class TBMsgRecordElement implements Serializable {
    public String rPoint;
    public String bPoint;
    public String lPoint;
    public String prevPoint;
    public String eID;
    public ElementCombinedType eCombinedType;
    public boolean ignore;
    public boolean save;
    public boolean repeate;
    public boolean single;
    public boolean interval;
    public boolean singleSave;
    public String rSubPoint;
    public MonitorLevelType monitorLevel;
    /**
     * Last combined type accepted by recordElement on this instance; the single check compares
     * each new type's code against it.
     */
    public ElementCombinedType cCombinedType;
    /**
     * Extra key-value data, created lazily by error, param, params and phase; subclasses attach it
     * only when it is non-null.
     */
    public Map<String, Object> record;

    public TBMsgRecordElement branchPoint(String branchPoint) {
        this.bPoint = branchPoint;
        return this;
    }

    /**
     * Clears the entries but keeps the map, so a reused builder attaches an empty record rather
     * than none.
     */
    public TBMsgRecordElement cleanParams() {
        if (record != null) {
            record.clear();
        }
        return this;
    }

    public TBMsgRecordElement combinedType(ElementCombinedType combinedType) {
        this.eCombinedType = combinedType;
        return this;
    }

    /**
     * Both branches set a level, so once core is called recordElement always overrides the SDK
     * element's monitor level.
     */
    public TBMsgRecordElement core(boolean isCore) {
        if (isCore) {
            this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_CORE;
        } else {
            this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
        }
        return this;
    }

    public TBMsgRecordElement eID(String eId) {
        this.eID = eId;
        return this;
    }

    public TBMsgRecordElement error(String error) {
        if (record == null) {
            record = new HashMap<>();
        }
        record.put("error", error);
        return this;
    }

    public TBMsgRecordElement ignore(boolean ignore) {
        this.ignore = ignore;
        return this;
    }

    public TBMsgRecordElement interval(boolean interval) {
        this.interval = interval;
        return this;
    }

    public TBMsgRecordElement leafPoint(String leafPoint) {
        this.lPoint = leafPoint;
        return this;
    }

    public TBMsgRecordElement param(String key, Object value) {
        if (record == null) {
            record = new HashMap<>();
        }
        record.put(key, value);
        return this;
    }

    /**
     * Entries overwrite matching keys; the argument must be non-null because HashMap.putAll
     * dereferences it.
     */
    public TBMsgRecordElement params(Map<String, Object> params) {
        if (record == null) {
            record = new HashMap<>();
        }
        record.putAll(params);
        return this;
    }

    public TBMsgRecordElement phase(String phase) {
        if (record == null) {
            record = new HashMap<>();
        }
        record.put("phase", phase);
        return this;
    }

    public TBMsgRecordElement prevPoint(String prevPoint) {
        this.prevPoint = prevPoint;
        return this;
    }

    public TBMsgRecordElement repeate(boolean repeate) {
        this.repeate = repeate;
        return this;
    }

    public TBMsgRecordElement rootPoint(String rootPoint) {
        this.rPoint = rootPoint;
        return this;
    }

    public TBMsgRecordElement save(boolean isSave) {
        this.save = isSave;
        return this;
    }

    /**
     * Does nothing when interval is false, leaving ignore as it was. Example: with an interval
     * time of 5000 ms, a stored time of 1000 and now 4000, 6000 > 4000 so ignore becomes true and
     * 1000 stays stored; at now 7000 ignore becomes false and 7000 is stored. A key with nothing
     * saved reads as 0, so its first call passes.
     */
    public void setInterval(String key) {
        if (interval) {
            // 距上次记录未超过间隔时间则忽略本次记录
            long time = TimestampStore.getTime(key, 0L);
            if ((time + TBMsgStableProbeConfig.getCheckElementIntervalTime()) > System.currentTimeMillis()) {
                this.ignore = true;
            } else {
                this.ignore = false;
                TimestampStore.saveTime(key, System.currentTimeMillis());
            }
        }
    }

    public TBMsgRecordElement single(boolean single) {
        this.single = single;
        return this;
    }

    public TBMsgRecordElement singleSave(boolean singleSave) {
        this.singleSave = singleSave;
        return this;
    }

    public TBMsgRecordElement subRootPoint(String subRootPoint) {
        this.rSubPoint = subRootPoint;
        return this;
    }

    public abstract void recordElement();
}
