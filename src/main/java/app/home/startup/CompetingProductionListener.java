/*
 * Refreshes CompetingProductionTracker whenever an IntValue of 3 or 4 is posted on the default
 * event bus. The constructor subscribes and does not keep the subscription, so each constructed
 * instance adds one more listener. getInstance uses double-checked locking so that callers
 * normally share one instance.
 */
package app.home.startup;

import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import com.alibaba.lst.business.tracker.CompetingProductionTracker;

public class CompetingProductionListener {
    public static CompetingProductionListener instance;

    public static CompetingProductionListener getInstance() {
        if (instance == null) {
            synchronized (CompetingProductionListener.class) {
                if (instance == null) {
                    instance = new CompetingProductionListener();
                }
            }
        }
        return instance;
    }

    public CompetingProductionListener() {
        EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue event) {
                int value = event.value;
                if (value == 3 || value == 4) {
                    CompetingProductionTracker.refresh();
                    if (event.value == 3) {
                    }
                }
            }
        });
    }

}
