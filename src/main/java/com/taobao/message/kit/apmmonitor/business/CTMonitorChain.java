package com.taobao.message.kit.apmmonitor.business;

import com.taobao.message.kit.apmmonitor.business.node.CTCommitNode;
import com.taobao.message.kit.apmmonitor.business.node.CTProcessNode;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The count monitor chain: CTProcessNode counts per minute and hands the new peaks to
 * CTCommitNode, which reports them. Each node's output is the next one's input; null ends it.
 */
public class CTMonitorChain {

    private static final CTMonitorChain INSTANCE = new CTMonitorChain();
    private final List<ChainNode> nodes = new ArrayList<>();

    private CTMonitorChain() {
        nodes.add(new CTProcessNode());
        nodes.add(new CTCommitNode());
    }

    public static CTMonitorChain get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void excute(Object data) {
        Object value = data;
        for (ChainNode node : nodes) {
            if (value == null) {
                return;
            }
            try {
                value = node.handle(value);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "CTMonitorChain", e);
                return;
            }
        }
    }
}
