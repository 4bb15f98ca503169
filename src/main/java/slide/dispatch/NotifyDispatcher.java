/*
 * Runnable that hands one batch of results to a subscriber. For each entry it bumps a monitor
 * counter keyed by the result's name and version, and logs the entry when debug is on. It then
 * logs the key set and passes the whole map to onNotify in one call.
 */
package slide.dispatch;

import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;

import slide.config.SlideConfig2;
import slide.monitor.AppMonitorWrapper2;
import slide.util.SlideLog;

import java.util.Map;

public class NotifyDispatcher implements Runnable {

    public SlideSubscriber subscriber;

    public Map<String, ResultDO> results;

    public NotifyDispatcher(SlideSubscriber subscriber, Map<String, ResultDO> result) {
        this.subscriber = subscriber;
        this.results = result;
    }

    @Override
    public void run() {
        // Any Throwable, including one raised by the subscriber or by a null map or value, is
        // logged and swallowed, so run never throws to the thread executing it.
        try {

            for (Map.Entry<String, ResultDO> item : results.entrySet()) {
                AppMonitorWrapper2.commitCounter("slide_notify",
                        String.format("%s:%s", item.getValue().name, item.getValue().version));

                if (SlideConfig2.debugEnabled) {
                    SlideLog.debug("Dispatch", "dispatch ", item.getValue().toString());
                }
            }
            SlideLog.info("Dispatch", "onNotify", results.keySet().toString());
            subscriber.onNotify(results);
        } catch (Throwable e) {
            SlideLog.errorWithThrowable("Dispatch", "run", e);
        }
    }
}
