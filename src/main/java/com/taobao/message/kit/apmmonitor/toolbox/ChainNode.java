package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * One step of a monitor chain: takes the previous step's output and returns its own (null stops
 * the chain).
 */
public abstract class ChainNode<IN, OUT> {
    public abstract Object handle(IN in);
}
