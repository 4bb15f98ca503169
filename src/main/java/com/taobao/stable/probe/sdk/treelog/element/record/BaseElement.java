/*
 * Common state of one recorded event: where it sits in the point tree, its combined or independent
 * kind, its monitor level, and a record map of details. The main constructor stamps the creation
 * time and a starting count of 1. compareTo sorts by that timestamp, and getID falls back to it
 * when no ID is set.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class BaseElement implements Comparable<BaseElement>, Serializable {
    public static final long serialVersionUID = 8060439535525757638L;

    public String rPoint;                   //根节点
    /**
     * The combined holder raises this to one more than the replaced entry when the same root
     * lifecycle is recorded again.
     */
    public int pCount;                      //对于同一个节点与子节点，重复执行多次的次数
    public String eID;                      //当次任务执行的ElementID，
    public String prevPoint;                //根阶段尾部链接，
    public String rSubPoint;                //当前子根节点
    public boolean singleSave;              //独立保存，不关联组合保存
    public boolean save;                    //是否已经处理完可以执行保存的动作，
    public boolean interval;                //是否属于中间态的记录任务，
    public boolean ignore;                  //是否被忽略，会在最后的数据上做标识，
    public boolean repeate;                 //是否开启了，重复记录的检测
    public boolean invalid;                 //是否是一个无效的数据记录，

    public long eTime;                      //添加元素的时间
    public NodeType nodeType;               //当前元素节点类型
    public ElementCombinedType eCombinedType; //当前元素的属于的组合类型，
    public ElementType eType;               //当前元素的类型，独立类型或组合类型。

    public MonitorLevelType monitorLevel;   //监控级别。

    public Map<String, Object> record;      //详细的事件描述内容，

    /**
     * With eID null or empty, an element created at time 12345 returns "12345".
     */
    public String getID() {
        if (eID != null && eID.length() > 0) {
            return eID;
        }
        return String.valueOf(eTime);
    }

    /**
     * Merges into the existing record rather than replacing it, creating the map on first use.
     */
    public void setRecord(Map<String, Object> record) {
        if (this.record == null) {
            this.record = new HashMap<>();
        }
        this.record.putAll(record);
    }

    @Override
    public int compareTo(BaseElement object) {
        // The creation times are compared as longs, so any gap keeps its sign.
        return Long.compare(this.eTime, object.eTime);
    }

    public BaseElement(String eid, String rootPoint, NodeType nodeType) {
        this.pCount = 1;
        this.eTime = System.currentTimeMillis();
        this.eID = eid;
        this.rPoint = rootPoint;
        this.nodeType = nodeType;
        this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
    }

    /**
     * Leaves pCount and eTime at 0 and monitorLevel null, so getID returns "0" when no eID is set.
     */
    public BaseElement(boolean invalid){
        this.invalid = invalid;
    }
}
