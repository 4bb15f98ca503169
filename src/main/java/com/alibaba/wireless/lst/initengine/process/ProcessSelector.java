package com.alibaba.wireless.lst.initengine.process;

import android.app.Application;

import initengine.process.ProcessUtil;

/**
 * Decides whether a startup job runs in the current process. A task without a selector uses
 * {@link Process#MAIN}.
 */
public interface ProcessSelector {

    boolean filter(Application application);

    enum Process implements ProcessSelector {
        /**
         * Only the app's main process (the process named like the package).
         */
        MAIN {
            @Override
            public boolean filter(Application application) {
                return ProcessUtil.isMainProcess(application);
            }
        }
    }
}
