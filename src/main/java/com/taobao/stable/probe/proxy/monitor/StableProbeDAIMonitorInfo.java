/*
 * Wraps a DAI input and its model output as a monitor event with error code 20000, which
 * StableProbeDAIComputer dispatches when the model asks for an upload. Its root node is looked up
 * by the input's type, so the event can be placed by type.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.dai.StableProbeDAIInput;
import com.taobao.stable.probe.dai.StableProbeDAIOutput;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import link.log.LinkLog;
import probe.treelog.service.TreeLogNodeService;

/**
 * 探针 dai 异常监控
 */
public class StableProbeDAIMonitorInfo extends StableProbeMonitorInfo {

    public StableProbeDAIInput input;

    public StableProbeDAIOutput output;

    public StableProbeDAIMonitorInfo(StableProbeDAIInput input, StableProbeDAIOutput output) {
        this.input = input;
        param("input", input);
        this.output = output;
        param("output", output);
        // 设置错误码，dai 异常统一设置 20000
        this.errorCode = 20000;
    }

    @Override
    public RootNode getRootNode() {
        RootNode rootNode = super.getRootNode();
        if (input != null) {
            try {
                rootNode = TreeLogNodeService.getInstance().getRootNode(input.type);
            } catch (Exception e) {
                LinkLog.logLink("StableProbeElementMonitorInfo getRootNode " + e.getMessage());
            }
        }
        return rootNode;
    }
}
