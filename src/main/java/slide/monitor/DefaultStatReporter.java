package slide.monitor;

import com.taobao.slide.stat.BizStatData;

/**
 * Commits a business stat to the monitor: a success as a match, a failure as an error.
 */
public class DefaultStatReporter implements StatReporter {
    @Override
    public void reportSuccess(BizStatData data) {
        SlideStats.commitMatch(data.appVersion, data.bizId, data.podVer, data.errorCode, data.etag);
    }

    @Override
    public void reportFailure(BizStatData data) {
        SlideStats.commitError(data.appVersion, data.bizId, data.podVer, data.errorCode, data.etag);
    }
}
