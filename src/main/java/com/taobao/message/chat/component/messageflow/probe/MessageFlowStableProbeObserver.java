/*
 * Acts as a tree-monitor adapter identified by the id given at construction. For both combined and
 * independent wrappers it logs the id, wraps the wrapper's element in a TBMsgMonitorInfo and marks
 * it processing, then processed, straight away.
 */
package com.taobao.message.chat.component.messageflow.probe;

import com.taobao.stable.probe.proxy.monitor.TBMsgMonitorInfo;

import tree.wrap.CombinedWrapper;
import tree.wrap.IndependentWrapper;
import tree.wrap.TreeMonitorAdapter;
import link.log.LinkLog;

public class MessageFlowStableProbeObserver extends TreeMonitorAdapter {

    public final static String TAG = "MessageFlowStableProbeObserver";
    public String id;

    public MessageFlowStableProbeObserver(String id) {
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }


    @Override
    public TBMsgMonitorInfo monitorCombined(CombinedWrapper wrapper) {
        LinkLog.logLink("MessageFlowStableProbeObserver monitorCombined : " + id);
        TBMsgMonitorInfo vo = new TBMsgMonitorInfo(wrapper.getElement());
        // onProcessing and onProcessed run back to back with no check in between, so the returned
        // info only carries the wrapped element.
        vo.onProcessing();

        vo.onProcessed();
        return vo;
    }


    @Override
    public TBMsgMonitorInfo monitorIndependent(IndependentWrapper wrapper) {
        LinkLog.logLink("MessageFlowStableProbeObserver monitorIndependent : " + id);
        TBMsgMonitorInfo vo = new TBMsgMonitorInfo(wrapper.getElement());
        vo.onProcessing();
        vo.onProcessed();
        return vo;
    }

}
