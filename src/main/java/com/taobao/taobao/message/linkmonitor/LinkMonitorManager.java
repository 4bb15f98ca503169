/*
 * Keeps one tracker per identifier in a static map, and inside each tracker a table of open
 * monitoring traces keyed by trace id. A trace is opened with addStartNode, or with
 * addStartNodeIfNotExist, which reuses a matching open trace. Callers then add count, dimension
 * and extra link entries by trace id, and addCompleteNode closes the trace by dropping it from the
 * table. addErrorNode marks an open trace as errored and reports it through
 * MonitorUtils.slsReport, while reportError reports without any trace. Trace ids have the form
 * linkName + "#" + UUID, so matching by link name is a substring test on the table's keys.
 */
package com.taobao.taobao.message.linkmonitor;

import android.os.SystemClock;

import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.linkmonitor.module.LinkMonitorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkMonitorManager {
    public static final String TAG = "LinkMonitorManager";
    public String mIdentifier;
    public String mUserId;
    /**
     * Holds open traces keyed by trace id. An entry lives from a start call until addCompleteNode
     * or clearMessageMonitor removes it.
     */
    public Map<String,LinkMonitorInfo> mMonitorInfoMap = new ConcurrentHashMap<>();
    /**
     * Holds one manager per identifier for the whole process; nothing in this class ever removes
     * an entry.
     */
    public static Map<String,LinkMonitorManager> instanceMap = new ConcurrentHashMap<>(5);

    public LinkMonitorManager(String identifier) {
        mIdentifier = identifier;
        // The user id is resolved once here and sent with every error report this manager makes.
        mUserId = AccountUtils.getUserId(identifier);
    }

    /**
     * This is double-checked creation. The unlocked get serves the common case, and the second get
     * under the class lock stops two threads from each creating and storing a manager for the same
     * id.
     */
    public static LinkMonitorManager getInstance(String targetId){
        LinkMonitorManager instance = instanceMap.get(targetId);
        if(instance == null){
            synchronized (LinkMonitorManager.class){
                instance = instanceMap.get(targetId);
                if(instance == null){
                    instance = new LinkMonitorManager(targetId);
                    instanceMap.put(targetId,instance);
                }
            }
        }
        return instance;
    }

    /**
     * 添加开始节点
     *
     * @return traceId，可以直接用于下面的方法
     * @see LinkMonitorManager#addCompleteNode(String)
     * @see LinkMonitorManager#addNodeCountInfo(String, String, long)
     * @see LinkMonitorManager#addNodeDimInfo(String, String, String)
     * @see LinkMonitorManager#addNodeExtInfo(String, Map)
     */
    public String addStartNode(String linkName, Map<String, Object> messageLinkMap, CountInfo countInfo) {
        LinkMonitorInfo monitorInfo = new LinkMonitorInfo();
        monitorInfo.setLinkName(linkName);
        // Each call gets a fresh key even for a repeated linkName, because the id ends in a random
        // UUID.
        monitorInfo.setTraceId(LinkTraceUtils.getTraceId(linkName));
        if (countInfo != null) {
            monitorInfo.setCountInfo(countInfo);
        } else {
            // 未传入时以当前时间创建默认的 CountInfo
            countInfo = new CountInfo(SystemClock.uptimeMillis(), "none");
            monitorInfo.setCountInfo(countInfo);
        }

        if (messageLinkMap != null && messageLinkMap.size() > 0) {
            // Entries are copied into the trace's own map. Because that map is a
            // ConcurrentHashMap, a null key or value in the caller's map makes putAll throw
            // NullPointerException.
            monitorInfo.getLinkMap().putAll(messageLinkMap);
        }

        mMonitorInfoMap.put(monitorInfo.getTraceId(), monitorInfo);
        return monitorInfo.getTraceId();
    }

    /**
     * 添加开始节点
     * 防止重复创建 linkName
     *
     * @return traceId，可以直接用于下面的方法
     * @see LinkMonitorManager#addNodeCountInfo(String, String, long)
     * @see LinkMonitorManager#addNodeDimInfo(String, String, String)
     * @see LinkMonitorManager#addNodeExtInfo(String, Map)
     */
    public synchronized String addStartNodeIfNotExist(String linkName, Map<String, Object> messageLinkMap, CountInfo countInfo) {

        LinkMonitorInfo monitorInfo = null;
        // The method is synchronized on this manager, so concurrent calls through it cannot both
        // miss and both start a trace. Matching is by substring: linkName "send" also matches a
        // trace id such as "resend#...".
        if (containsKey(linkName)) {

            // The keys are copied into a list, and the map's order is not defined, so when several
            // traces match, which one is reused is not fixed.
            List<String> keySet = new ArrayList<>(mMonitorInfoMap.keySet());
            for (int i = 0; i < keySet.size(); i++) {
                if (keySet.get(i).contains(linkName)) {
                    monitorInfo = mMonitorInfoMap.get(keySet.get(i));
                    if (monitorInfo != null) {
                        if (messageLinkMap != null && messageLinkMap.size() > 0) {
                            monitorInfo.getLinkMap().putAll(messageLinkMap);
                        }
                        if (countInfo != null) {
                            //合并countInfo
                            if (countInfo.getCountMap() != null && countInfo.getCountMap().size() > 0) {
                                // Incoming count and dimension entries overwrite stored ones with
                                // the same key and leave the other stored keys as they were.
                                monitorInfo.getCountInfo().getCountMap().putAll(countInfo.getCountMap());
                            }
                            if (countInfo.getDimensMap() != null && countInfo.getDimensMap().size() > 0) {
                                monitorInfo.getCountInfo().getDimensMap().putAll(countInfo.getDimensMap());
                            }

                        }
                    }
                    // The scan stops at the first matching key even if its entry was removed
                    // meanwhile; monitorInfo then stays null and a new trace is started below.
                    break;

                }
            }

            if (monitorInfo != null) {
                return monitorInfo.getTraceId();
            }
        }
        // No trace contains linkName, or the match was removed meanwhile, so a new one is started.
        return addStartNode(linkName, messageLinkMap, countInfo);
    }

    /**
     * @see LinkMonitorManager#addStartNode(String, Map, CountInfo)
     * @see LinkMonitorManager#addStartNodeIfNotExist(String, Map, CountInfo)
     */
    public void addCompleteNode(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            MessageLog.e(TAG, "addCompleteNode traceId is null  ");
            return;
        }
        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            MessageLog.e(TAG, "addErrorInfo monitorInfo is null  " + traceId);
            return;
        }

        // The trace is dropped whether or not it errored, because the error report was already
        // sent by addErrorNode; completion only logs an errored link.
        mMonitorInfoMap.remove(traceId);
        if (TextUtils.equals(info.getState(), "error")) {
            MessageLog.e(TAG, " addCompleteNode  link  is error" + info);
        }

    }

    public void addErrorNode(String traceId, MonitorErrorInfo errorInfo) {
        if (TextUtils.isEmpty(traceId)) {
            MessageLog.e(TAG, "addErrorInfo  traceId is null  " + traceId);
            return;
        }
        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            MessageLog.e(TAG, "addErrorInfo monitorInfo is null  " + traceId);
            return;
        }
        info.setState("error");
        info.setMonitorErrorInfo(errorInfo);
        // A null errorInfo is stored by the setter and then throws NullPointerException here. The
        // report carries the trace's live link map as its extra data.
        MonitorUtils.slsReport(info.getLinkName(), errorInfo.getChannelType(), mUserId, errorInfo.getPointName(), errorInfo.getErrorCode(), errorInfo.getErrorInfo(), info.getLinkMap());
    }


    /**
     * @see LinkMonitorManager#addStartNode(String, Map, CountInfo);
     */
    public void addNodeCountInfo(String traceId, String key, long value) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }

        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // A later put with the same key replaces the earlier value, and an empty key is
            // ignored. An unknown or completed traceId is silently skipped.
            info.getCountInfo().getCountMap().put(key, value);
        }
    }

    /**
     * @see LinkMonitorManager#addStartNode(String, Map, CountInfo);
     */
    public void addNodeDimInfo(String traceId, String key, String value) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            return;
        }
        // Both key and value must be non-empty, so a null value never reaches the dimension map.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            info.getCountInfo().getDimensMap().put(key, value);
        }
    }

    /**
     * @param messageLinkMap 存储到 LinkMap
     * @see LinkMonitorManager#addStartNode(String, Map, CountInfo);
     */
    public void addNodeExtInfo(String traceId, Map<String, Object> messageLinkMap) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        LinkMonitorInfo info = mMonitorInfoMap.get(traceId);
        if (info == null) {
            return;
        }
        if (messageLinkMap != null && messageLinkMap.size() > 0) {
            Iterator<String> iterator = messageLinkMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = messageLinkMap.get(key);
                // Null values and empty keys are skipped. Every other entry overwrites any
                // existing entry with the same key.
                if (o != null && !TextUtils.isEmpty(key)) {
                    info.getLinkMap().put(key, o);
                }

            }

        }
    }


    /**
     * 清除
     */
    public void clearMessageMonitor(List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        if (mMonitorInfoMap.size() == 0) {
            return;
        }

        // Every trace whose id contains any of the given strings is removed. Passing "sync"
        // removes all "sync#..." traces and also any other id containing "sync".
        List<String> keySet = new ArrayList<>(mMonitorInfoMap.keySet());
        for (int i = 0; i < keySet.size(); i++) {
            for (String msg : keys) {
                if (keySet.get(i).contains(msg)) {
                    mMonitorInfoMap.remove(keySet.get(i));
                }
            }
        }

    }

    /**
     * Returns true when any open trace id contains linkFlag as a substring; it is not an exact key
     * lookup.
     */
    private boolean containsKey(String linkFlag) {
        List<String> keySet = new ArrayList<>(mMonitorInfoMap.keySet());
        for (int i = 0; i < keySet.size(); i++) {
            if (keySet.get(i).contains(linkFlag)) {
                return true;
            }

        }
        return false;

    }

    public void reportError(MonitorErrorInfo errorInfo,String linkName) {
        // Only linkName is checked, and errorInfo is used without a null check. The report's extra
        // data is errorInfo's own ext map, not a trace's link map.
        if (TextUtils.isEmpty(linkName)) {
            return;
        }
        MonitorUtils.slsReport(linkName, errorInfo.getChannelType(), mUserId, errorInfo.getPointName(), errorInfo.getErrorCode(), errorInfo.getErrorInfo(), errorInfo.getExtMap());
    }


}
