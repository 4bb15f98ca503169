/*
 * Holds one process-wide StatReporter, by default a ForwardingStatReporter around a
 * DefaultStatReporter. Callers report through getInstance, and the target can be changed by
 * reassigning instance or the forwarder's delegate.
 */
package slide.monitor;

import com.taobao.slide.stat.BizStatData;

/**
 * @description 一个业务指标提交的转发器 <br>
 */
public class StatReporterHolder {
    public static volatile StatReporter instance = new ForwardingStatReporter(new DefaultStatReporter());

    public static StatReporter getInstance() {
        // Restores the default when instance has been set to null.
        if (instance == null) {
            instance = new ForwardingStatReporter(new DefaultStatReporter());
        }
        return instance;
    }

    public static class ForwardingStatReporter implements StatReporter {
        public StatReporter delegate = null;

        public ForwardingStatReporter(StatReporter delegate) {
            this.delegate = delegate;
        }

        @Override
        public void reportSuccess(BizStatData bizStatData) {
            // A null delegate silently drops the report.
            if (delegate != null) {
                delegate.reportSuccess(bizStatData);
            }
        }

        @Override
        public void reportFailure(BizStatData bizStatData) {
            if (delegate != null) {
                delegate.reportFailure(bizStatData);
            }
        }
    }
}
