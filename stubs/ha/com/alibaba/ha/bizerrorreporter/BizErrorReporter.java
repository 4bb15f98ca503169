// Stand-in for the crash and error reporting SDK (com.alibaba.ha.bizerrorreporter.BizErrorReporter): business
// errors sent are kept in memory (sent()), where a run or test reads them back; nothing is uploaded.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    private final List<BizErrorModule> sent = new CopyOnWriteArrayList<>();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null || module.businessType == null) {
            return;
        }
        sent.add(module);
    }

    /** The errors sent so far, oldest first. */
    public List<BizErrorModule> sent() {
        return new ArrayList<>(sent);
    }

    public void clear() {
        sent.clear();
    }
}
