/*
 * Wraps a page model so that element adds and finish are posted to Global's handler, while the
 * query and setters run on the caller's thread at once. Because adds are queued, hasErrorCode
 * reflects only elements the handler has already processed, and setters can reach the stage before
 * earlier queued adds.
 */
package com.taobao.monitor.terminator.impl;

import android.os.Handler;

import com.taobao.monitor.terminator.common.Global;

import java.util.Map;

/**
 * 将addStageElement和finish投递到Global的Handler上异步执行
 */
public class StageModelProxy implements StageModel {

    public final StageModel real;

    public StageModelProxy(StageModel real) {
        // A null model is rejected at construction, so real is never null.
        if (real == null) {
            throw new IllegalArgumentException();
        }
        this.real = real;
    }

    private void innerRunnable(final Runnable runnable){
        Handler handler = Global.instance().handler();
        // With no handler the task is dropped, so that element or finish is lost.
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public void addStageElement(final StageElement stageElement) {
        innerRunnable(new Runnable() {
            @Override
            public void run() {
                real.addStageElement(stageElement);
            }
        });

    }

    @Override
    public boolean hasErrorCode() {
        // Runs at once and may miss adds still waiting on the handler.
        return real.hasErrorCode();
    }

    @Override
    public void setPageType(String pageType) {
        real.setPageType(pageType);
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        real.setRedirectUrl(redirectUrl);
    }

    @Override
    public void setDuration(long duration) {
        real.setDuration(duration);
    }

    @Override
    public void setAppearance(Map<String, ?> appearance) {
        real.setAppearance(appearance);
    }

    @Override
    public void finish() {
        innerRunnable(new Runnable() {
            @Override
            public void run() {
                real.finish();
            }
        });
    }
}
