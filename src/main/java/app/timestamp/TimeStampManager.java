/*
 * Keeps an estimate of server time by anchoring a server timestamp to the monotonic
 * elapsed-realtime clock. The constructor seeds serverTime from local wall time plus a gap cached
 * in SharedPreferences. fetchTimestamp fetches the real value in the background, and
 * saveServerTime re-anchors it and stores the new gap. getCurrentTime adds the time elapsed since
 * the anchor and, through ensureSynced, starts a fetch whenever syncStatus shows no successful or
 * running sync.
 */
package app.timestamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.timestamp.GetTimestampRequest;
import com.alibaba.lst.business.timestamp.GetTimestampResponse;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.log.Logger2;
import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 服务端时间戳
 */
public class TimeStampManager {
    public String tag = "TimeStampManager";
    /**
     * Sync state: -1 means never synced or the last sync failed, 0 means a fetch is running and 1
     * means it succeeded. Only fetchTimestamp changes it.
     */
    public int syncStatus = -1;
    /**
     * 时间戳开始时间 服务器调用成功时赋值
     */
    public long elapsedBaseMs = SystemClock.elapsedRealtime();
    /**
     * 后台接口返回的服务器端时间
     */
    public long serverTime = 0;
    /**
     * 服务器和本地时间的差值
     */
    public long gapTime = 0;

    public static volatile TimeStampManager instance;

    public Context appContext;
    /**
     * Holds at most the one fetch started by syncTimestamp, which replaces it before each new
     * fetch.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public Observable<String> fetchTimestamp(){
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Marks a fetch as running before the request, so later non-forced
                    // syncTimestamp calls skip.
                    syncStatus = 0;
                    // The request returns its NetResult directly and runs on an IO thread because
                    // of subscribeOn below.
                    NetResult res = ServiceManager.get(NetService2.class).execute(new NetRequest(new GetTimestampRequest(), null));
                    if (res != null && res.isSuccess() && res.isApiSuccess() ){
                        byte[] data = res.getBytedata();
                        if (data != null){
                            GetTimestampResponse getTimestampResponse = JSON.parseObject(data, GetTimestampResponse.class);
                            if (getTimestampResponse != null && getTimestampResponse.getData()!=null){
                                // A non-numeric t value throws here and is handled by the catch
                                // below.
                                long time = Long.parseLong(getTimestampResponse.getData().getT());
                                Logger2.info(tag, "timeStamp:" + time);
                                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(tag);
                                hitBuilder.setControlName("timeStamp");
                                hitBuilder.putProperty("time",String.valueOf(time));
                                hitBuilder.send2();
                                saveServerTime(time);
                                syncStatus = 1;
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }
                } catch (Exception e){
                    // Any exception, from the request or from parsing, is reported as a tracking
                    // hit and an error, and it resets the state to -1 so a later call retries.
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(tag);
                    hitBuilder.setControlName("timeStamp");
                    hitBuilder.putProperty("excep",e.getLocalizedMessage());
                    hitBuilder.send2();
                    subscriber.onError(e);
                    syncStatus = -1;
                    return;
                }
                // A failed or empty response completes without an error and sets syncStatus back
                // to -1, so ensureSynced retries on a later call.
                syncStatus = -1;
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io());
    }

    public static synchronized TimeStampManager getInstance(Context context){
        if (instance == null){
            synchronized (TimeStampManager.class){
                if (instance == null){
                    instance = new TimeStampManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    public TimeStampManager(Context context){
        this.appContext = context.getApplicationContext();

        // Before any sync, serverTime is local wall time plus the last stored gap (0 if none),
        // anchored at the elapsedBaseMs taken at construction.
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE);
        gapTime = sharedPreferences.getLong("TimeStampManager.GapTime", 0);
        serverTime = System.currentTimeMillis();
        serverTime += gapTime;
    }

    /**
     * 调用此方法，matop，异步返回；
     * 不做异常处理；
     */
    public Observable<String> requestTimestamp(){
        // Returns the cold observable: nothing is fetched until the caller subscribes, and each
        // subscription makes its own request and updates syncStatus.
        return fetchTimestamp();
    }

    public final void syncTimestamp(boolean forceSync) {
        // Without force, a running or finished sync is left alone; forceSync always starts a fresh
        // fetch.
        if (syncStatus == 0 || syncStatus == 1) { // [正在同步，同步成功] There is no need to fetch timestamp
            if (!forceSync) {
                return;
            }
        }
        // Cancels any earlier fetch and makes a new container, because an unsubscribed
        // CompositeSubscription would immediately unsubscribe anything added to it later.
        if(subscriptions != null){
            subscriptions.unsubscribe();
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(fetchTimestamp().subscribe(new DefaultErrorSubscriber<>()));
    }

    public void ensureSynced(){
        if (syncStatus == -1){  // not synced yet, or the last sync failed
            syncTimestamp(false);
        }
    }

    /**
     * 拿到服务器的时间戳从start开始计算
     * 记录服务器和本地的差值并缓存到preferences
     * @param serverTime 服务器时间
     */
    public final void saveServerTime(long serverTime){
        synchronized (this) {
            // The anchor and serverTime change together under the same lock that getCurrentTime
            // takes, so a reader never pairs a new server time with an old anchor.
            elapsedBaseMs = SystemClock.elapsedRealtime();
            this.serverTime = serverTime;
        }
        // The gap is server time minus local wall time; for example, server 1,000,500 ms and local
        // 1,000,000 ms give 500. apply writes it in the background for the next constructor to
        // read.
        gapTime = serverTime - new Date().getTime();

        SharedPreferences sharedPreferences = appContext.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("TimeStampManager.GapTime",gapTime);
        editor.apply();
    }

    /**
     * 给外部获得当前时间
     * 当前时间 = 服务器时间 + (getElapsedRealtime - 记录起始时间)
     * 服务器时间 = 本地时间 + 差值
     * 在此方法中顺便进行时间同步
     * @return 当前时间
     */
    public long getCurrentTime(){
        long currentTime;
        synchronized (this) {
            // Elapsed realtime does not jump when the wall clock changes. For example, serverTime
            // 1,000,000 anchored at elapsed 5,000 and read at elapsed 8,000 gives 1,003,000.
            currentTime = serverTime + SystemClock.elapsedRealtime() - elapsedBaseMs;
        }
        // The sync check runs after the read, so a call before the first fetch returns the
        // cached-gap estimate and only starts the fetch.
        ensureSynced();
        return currentTime;
    }

}
