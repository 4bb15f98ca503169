/*
 * Reports an error in a fixed order. It logs an error line, bubbles an "event.base.frame.onError"
 * event from the given node if there is one, and passes the tag and throwable to RTErrorUtil.
 * Then, only when crash is set and Env.isDebug() is true, it throws a RuntimeException. As an
 * RxJava Consumer<Throwable>, an instance can serve as an onError callback that applies its stored
 * tag, crash flag and node to each error.
 */
package com.taobao.message.container.common.custom.exception;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.functions.Consumer;

public class ExceptionReporter implements Consumer<Throwable> {

    public IEventNode node;
    public String tag;
    public boolean crash;

    public ExceptionReporter(String tag, boolean crash) {
        this.tag = tag;
        this.crash = crash;
    }

    public ExceptionReporter(String tag, boolean crash, IEventNode node) {
        this.tag = tag;
        this.node = node;
        this.crash = crash;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        report(tag, throwable, crash, node);
    }

    public static void report(String tag, String msg, boolean crash, IEventNode node) {
        // The log tag is "MDC_TAG" plus the tag, so tag "list" gives "MDC_TAGlist", and an empty
        // message is logged as "unknown".
        MessageLog.e("MDC_TAG" + (TextUtils.isEmpty(tag) ? "" : tag), TextUtils.isEmpty(msg) ? "unknown" : msg);
        if(node != null) {
            node.dispatch(new BubbleEvent("event.base.frame.onError"));
        }
        RTErrorUtil.reportRTError(tag, null);
        if(crash && Env.isDebug()) {
            throw new RuntimeException(msg);
        }
    }

    public static void report(String tag, Throwable throwable, boolean crash, IEventNode node) {
        MessageLog.e("MDC_TAG" + (TextUtils.isEmpty(tag) ? "" : tag), throwable == null ? "unknown": throwable.toString());
        if(node != null) {
            node.dispatch(new BubbleEvent("event.base.frame.onError"));
        }
        RTErrorUtil.reportRTError(tag, throwable);
        if(crash && Env.isDebug()) {
            throw new RuntimeException(throwable);
        }
    }
}
