/*
 * Schedules a delayed task-center red-dot query each time a FlagModel with a true flag arrives on
 * a scoped event bus. The builder sets the scope and starts listening, and the delay comes from
 * remote config, read once at start. Each new flag cancels any pending delay and starts a fresh
 * one, so only the last flag in a burst leads to a query. stop unregisters the scope's bus and
 * cancels everything.
 */
package app.profile.home;

import com.alibaba.wireless.lst.page.profile.data.ProfileHelperRepository;
import com.alibaba.wireless.lst.page.profile.data.QueryTaskCenterDotRequest;
import com.taobao.orange.OrangeConfig;

import java.util.concurrent.TimeUnit;

import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * 收到FlagModel事件后,按Orange配置（RedDotQueryTime）的时间间隔延迟查询任务中心红点
 */
public class RedDotPoller {

    /**
     * 轮训间隔
     * 单位秒s
     */
    private long intervalSeconds = 5;
    private Object scope;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private CompositeSubscription timerSubscriptions;

    /**
     * Private, so instances come only from RedDotPollerBuilder, which also starts listening.
     */
    private RedDotPoller() {

    }

    private void startPolling() {
        // Without a scope nothing is subscribed and the poller stays idle.
        if (scope == null) {
            return;
        }

        // The config value is in seconds with 5 as the default; a non-numeric value falls back to
        // 5.
        String interval = OrangeConfig.getInstance().getConfig("AlarmTask","RedDotQueryTime","5");
        try {
            intervalSeconds = Long.parseLong(interval);
        }catch (NumberFormatException e){
            intervalSeconds = 5 ;
        }

        subscriptions.add(EventBus2.getInstance(scope).subscribe3(FlagModel.class, new DefaultErrorSubscriber<FlagModel>() {
            @Override
            public void onNext(FlagModel flagModel) {
                // Example: with interval 5, flags at 0 s and 3 s cancel the first timer and run
                // one query at 8 s.
                if (flagModel != null && flagModel.flag) {
                    //先把之前的轮训unsubscribe
                    if(timerSubscriptions != null){
                        timerSubscriptions.unsubscribe();
                    }
                    timerSubscriptions = new CompositeSubscription();
                    timerSubscriptions.add(Observable.timer(intervalSeconds, TimeUnit.SECONDS)
                            .subscribe(new DefaultErrorSubscriber<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    QueryTaskCenterDotRequest queryTaskCenterDotRequest = new QueryTaskCenterDotRequest();
                                    subscriptions.add(ProfileHelperRepository.queryTaskCenterRedDotTask(queryTaskCenterDotRequest)
                                            .subscribe(new DefaultErrorSubscriber()));
                                }
                            }));
                    // Added to the main holder so stop also cancels a pending timer.
                    subscriptions.add(timerSubscriptions);
                }
            }
        }));
    }

    /**
     * 停止轮询
     */
    public void stop() {
        // Once the holder is unsubscribed, this poller cannot be restarted.
        EventBus2.unregister(scope);
        if(subscriptions != null){
            subscriptions.unsubscribe();
        }
    }

    public static class RedDotPollerBuilder {
        private Object scope;

        public RedDotPollerBuilder setScope(Object scope) {
            this.scope = scope;
            return this;
        }

        public RedDotPoller build() {
            RedDotPoller poller = new RedDotPoller();
            poller.scope = scope;
            poller.startPolling();
            return poller;
        }
    }
}
