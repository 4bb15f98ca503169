package com.taobao.message.kit.util;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.List;
import java.util.Map;

/**
 * MsgMonitor calls run off the calling thread, on the kit's pool.
 */
public class MsgAsyncMonitor {

    public static void register(final String module, final String point, final List<String> dimensions, final List<String> measures) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MsgMonitor.register(module, point, dimensions, measures);
            }
        });
    }

    public static void commitSuccess(final String module, final String point) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MsgMonitor.commitSuccess(module, point);
            }
        });
    }

    public static void commitFail(final String module, final String point, final String arg, final String errorMsg) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MsgMonitor.commitFail(module, point, arg, errorMsg);
            }
        });
    }

    public static void commitStat(final String module, final String point, final Map<String, String> dimensionValues,
                                  final Map<String, Double> measureValues) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MsgMonitor.commitStat(module, point, dimensionValues, measureValues);
            }
        });
    }
}
