/*
 * Builds a page model as a StageModelImpl wrapped in the handler-posting proxy.
 */
package com.taobao.monitor.terminator.impl;

public class StageModelFactory {
    public static StageModel createStageModel(String key, String pageUrl){
        return new StageModelProxy(new StageModelImpl(key, pageUrl));
    }
}
