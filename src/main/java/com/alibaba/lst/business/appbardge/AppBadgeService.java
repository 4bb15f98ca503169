/*
 * Sets or clears the launcher badge count from a started service, gated by an A/B test. Callers
 * use the static starters, which put the count and a badge type into an Intent. onCreate builds
 * the test manager and sends a tracking hit naming the bucket. onStartCommand then reads that
 * manager to decide whether to apply the count, clear the badge or leave it alone.
 */
package com.alibaba.lst.business.appbardge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.wireless.util.AbTestManager;

import app.common.biz.util.badge.BadgeHelper;
import app.trace.service.ServiceStarter;
import app.prefetch.PrefetchManager;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.log.Logger2;
import app.tracking2.PageTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppBadgeService extends Service {

    /**
     * Source-retention marker for the type argument; its int constants are what callers actually
     * pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeType {
        public static final int DEFAULT_BADGE_TYPE = 0;
        public static final int NOTIFICATION_BADGE_TYPE = 1;
    }

    public AbTestManager abTestManager;

    /**
     * Any exception while building or starting the intent is swallowed, so callers get neither a
     * result nor an error.
     */
    public static void startServiceWithType(int badgeCount, @BadgeType int type){
        try {
            Intent appBardgeIntent = new Intent();
            appBardgeIntent.putExtra("count", badgeCount);
            appBardgeIntent.putExtra("type",type);
            appBardgeIntent.setClass(AppContext.getApplication().getApplicationContext(), AppBadgeService.class);
            ServiceStarter.startServiceSafely(AppContext.getApplication(), appBardgeIntent);
        }catch (Exception e){}
    }

    public static void startAppBargeServiceFromDefaultType(int badgeCount){
        startServiceWithType(badgeCount, BadgeType.DEFAULT_BADGE_TYPE);
    }

    public static void startAppBargeServiceFromNotificationType(int badgeCount){
        startServiceWithType(badgeCount,BadgeType.NOTIFICATION_BADGE_TYPE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AbTestManager.Builder abTestBuilder = new AbTestManager.Builder();
        abTestBuilder.setName("lst/appbardge/AbTest");
        abTestBuilder.setNamespace("lst_abtest_gray");
        abTestBuilder.setConfigKey("app_bardge");
        abTestManager = abTestBuilder.build();
        // Both branches send the same hit, with badge set to Yes or no. When neither check passes,
        // no hit is sent.
        if (abTestManager.isEnabled()){
            Logger2.info("AppBargeService","BucketB");
            PageTracker.HitBuilder appBadgeBuilder = PageTracker.newCustomHit("AppBadge");
            appBadgeBuilder.setControlName("badge");
            appBadgeBuilder.putProperty("badge","Yes");
            appBadgeBuilder.send2();
        }else if (abTestManager.evaluate()){
            Logger2.info("AppBargeService","BucketA");
            PageTracker.HitBuilder appBadgeBuilder = PageTracker.newCustomHit("AppBadge");
            appBadgeBuilder.setControlName("badge");
            appBadgeBuilder.putProperty("badge","no");
            appBadgeBuilder.send2();
        }

    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int badgeCount;
        try {
            //如果是实验组
            if (abTestManager != null && abTestManager.isEnabled()) {
                badgeCount = intent.getIntExtra("count", 0);
                int type = intent.getIntExtra("type", 0);
                Logger2.info("AppBargeService", "count:" + badgeCount +"type:"+type);
                // A notification-type request made while the app is in the foreground returns
                // early and leaves the badge untouched. In the background it falls through and is
                // handled like the default type.
                if (type == BadgeType.NOTIFICATION_BADGE_TYPE){
                    if (canShowNotification()){
                        return super.onStartCommand(intent, flags, startId);
                    }
                }
                // A non-negative count is applied only while PrefetchManager reports deep mix
                // disabled; a negative count, or deep mix enabled, clears the badge. For example,
                // count 3 sets 3 and count -1 clears it.
                if (badgeCount >= 0 && !PrefetchManager.getInstance().isDeepMixEnabled()) {
                    BadgeHelper.setBadgeCount(getApplicationContext(), badgeCount);
                } else {
                    BadgeHelper.clearBadge(getApplicationContext());
                }
            } else {
                //如果是对照组,并且命中ABTest灰度
                if (abTestManager.evaluate()){
                    BadgeHelper.clearBadge(AppContext.getApplication());
                }
            }
        }catch (Exception e){}
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Foreground state from ActivityTracker; true makes notification-type requests skip the badge
     * update.
     */
    public final boolean canShowNotification(){
        return ActivityTracker.getInstance().isForeground();
    }

    /**
     * Started-only service, so binding returns no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
