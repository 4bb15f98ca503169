/*
 * Holds the single latest element recorded for one independent root point. recordElement checks
 * the root point, the Independent element type and the Unprocessed holder state in that order. On
 * the first failure it reports through triggerReport when core monitoring applies and then throws.
 * An element that passes overwrites any earlier one.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;

import service.registry.ServiceRegistry;
import error.codes.MonitorInfoFactory;
import probe.dispatch.ProbeDispatcher;
import link.log.LinkLog;

import java.io.Serializable;

@Keep
public class IndependentElement implements Serializable {
    public String rPoint;                                          //根节点,会关联一个组合对象，
    public String eID;                                             //当次任务执行的ElementID，
    public boolean singleSave;                                     //独立保存，不关联组合保存
    public boolean save;                                           //是否已经处理完可以执行保存的动作，
    public boolean interval;                                       //是否是一个间隔阶段，
    public boolean ignore;                                         //是否被忽略，会在最后的数据上做标识，

    public MonitorLevelType monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;  //对应的根节点监控级别，

    public ElementStateType stateType = ElementStateType.Unprocessed;                //当前根节点的执行状态，

    public BaseElement element;                                    //当前处理的元素

    /**
     * Looked up lazily from the service registry on the first core-level failure and cached; a
     * null result leaves it null, so the next failure looks it up again.
     */
    public ProbeDispatcher spService;                              //执行故障触发服务

    public IndependentElement(String currentElementId, String rootPoint) {
        this.rPoint = rootPoint;
        this.eID = currentElementId;
    }

    /**
     * Dispatches an independent-type failure report only when this holder or the element is at
     * MONITOR_LEVEL_CORE.
     */
    private void triggerReport(int errorCode, String message, BaseElement element) {
        if (monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
            //核心监控级别时上报错误信息
            if (spService == null) {
                spService = ServiceRegistry.getInstance().getService(ProbeDispatcher.class);
            }
            if (spService != null) {
                spService.dispatchInfo(
                    MonitorInfoFactory.createIndependentInfo(errorCode, this).errorMessage(message).param("record_element", element)
                );
            }
        }
    }

    /**
     * Codes: 3004 root mismatch (case-insensitive; a null root here always fails), 3003
     * non-Independent type, 3002 holder not Unprocessed. Unlike the combined holder there is no
     * stage order, so each success returns true.
     */
    public boolean recordElement(BaseElement element) throws Exception {
        //判定根节点一致，
        //判定元素类型为Independent，
        //判定当前的状态为Unprocessed，
        if (rPoint == null || !rPoint.equalsIgnoreCase(element.rPoint)) {
            Exception exception = LinkLog.createException("IndependentElement Record Element Root Node Point Error ,CurrentPoint:" + this.rPoint + ",ElementPoint:" + element.rPoint);
            triggerReport(3004,exception.getMessage(),element);
            throw exception;
        }
        if (element.eType != ElementType.Independent) {
            Exception exception = LinkLog.createException("IndependentElement Record Element ElementType Must Independent, Current Type:" + element.eType);
            triggerReport(3003,exception.getMessage(),element);
            throw exception;
        }
        if (stateType != ElementStateType.Unprocessed) {
            Exception exception = LinkLog.createException("IndependentElement Record Element ElementStateType Must Unprocessed, Current Type:" + this.stateType);
            triggerReport(3002,exception.getMessage(),element);
            throw exception;
        }
        //状态检查完成，保存状态继续操作，
        this.element = element;
        return true;
    }
}
