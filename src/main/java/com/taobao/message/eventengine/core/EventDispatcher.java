/*
 * Buffers client events per event name and uploads them in batches. publish pushes each event into
 * a serialized subject, and each subscribe call listens for one name and runs action per event on
 * a static shared executor. action may persist the events, appends them to that name's buffer, and
 * uploads when enough time has passed since the last recorded dispatch or enough events are
 * buffered. A successful upload removes the dispatched snapshot from the buffer and, for stable
 * strategies, from the repository.
 */
package com.taobao.message.eventengine.core;

import com.alibaba.fastjson.JSON;
import com.taobao.message.eventengine.event.EventRepository;
import com.taobao.message.eventengine.event.EventRepositoryImpl;
import com.taobao.message.eventengine.report.UploadManager;
import com.taobao.message.kit.apmmonitor.toolbox.RandomUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {

    public final static String TAG = "EventDispatcher";

    public final static int QUEUE_CAPACITY = 4096;
    /**
     * Shared by every dispatcher instance; its threads are named MessageEvent-1, MessageEvent-2
     * and so on.
     */
    public static SaturativeExecutor mDispatchExecutor;

    static {
        mDispatchExecutor = new SaturativeExecutor(1, 1,
                QUEUE_CAPACITY);
        mDispatchExecutor.setThreadFactory(new ThreadFactory() {
            public final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                String threadName = "MessageEvent-" + mCount.getAndIncrement();
                MessageLog.d(TAG, "Spawning ", threadName);
                return new Thread(r, threadName);
            }
        });
        // When the queue is full, DiscardOldestPolicy drops the oldest queued task and retries the
        // new one, so the newest work wins and the drop is only logged.
        mDispatchExecutor
                .setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        super.rejectedExecution(r, e);
                        MessageLog.e(TAG, "rejectedExecution task");
                    }
                });
        mDispatchExecutor.allowCoreThreadTimeOut(true);

    }

    public String mIdentifier;

    public Subject<Object> mPublish = PublishSubject.create().toSerialized();

    public Map<String, List<ClientEvent>> mBuffer;

    public DispatcherHistory mDispatcherHistory;

    public EventRepository mEventRepository;

    public UploadManager mUploadManager;

    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public EventDispatcher(String identifier) {
        this.mIdentifier = identifier;
        mEventRepository = new EventRepositoryImpl(mIdentifier);
        mBuffer = new HashMap<>();
        mDispatcherHistory = new DispatcherHistory();
        mUploadManager = new UploadManager(mIdentifier);
    }

    private void action(final String eventName, final Strategy strategy, final List<ClientEvent> evnets) {
        if (Env.isDebug()) {
            MessageLog.d(TAG, "AcionEvent|", eventName, "|", evnets.size(), "|", JSON.toJSONString(evnets), "|", JSON.toJSONString(strategy));
        } else {
            MessageLog.e(TAG, "AcionEvent|", eventName, "|", evnets.size(), "|", JSON.toJSONString(strategy));
        }
        //save to db
        if (strategy.stable && mEventRepository != null) {
            mEventRepository.save(evnets);
        }
        //to buffer
        List<ClientEvent> buffer;
        // The first call for a name seeds its buffer from the repository's sorted events. Incoming
        // events are appended only for non-stable strategies; stable ones were passed to save just
        // above.
        if (!mBuffer.containsKey(eventName)) {
            buffer = mEventRepository.getSortedEvent();
            if (buffer == null) {
                //db empty
                buffer = new ArrayList<>();
            }
            mBuffer.put(eventName, buffer);
            if (!strategy.stable) {
                buffer.addAll(evnets);
            }
        } else {
            buffer = mBuffer.get(eventName);
            buffer.addAll(evnets);
        }

        //check upload
        final long dispatchTime = mDispatcherHistory.getDispatchTime(eventName);
        long currentTime = TimeStamp.getCurrentTimeStamp();
        //never dispatch, first time run
        if (dispatchTime == 0) {
            //save dispatch time
            mDispatcherHistory.saveDispatchTime(eventName, currentTime);
            // The events stay buffered, so the first upload can only happen on a later call, even
            // if bufferCount is already reached.
            return;
        }
        //dispatch
        if (((currentTime - dispatchTime) >= strategy.bufferTime) || buffer.size() >= strategy.bufferCount) {
            // With bufferTime 50 and bufferCount 100, a last dispatch at 1000 and a call at 1030
            // with 40 buffered events uploads nothing, while a call at 1060 uploads. With the
            // default bufferTime of 0, every call after the first uploads.
            if (Env.isDebug()) {
                MessageLog.d(TAG, "Upload|", eventName, "|", buffer.size(), "|", JSON.toJSONString(buffer));
            } else {
                MessageLog.e(TAG, "Upload|", eventName, "|", buffer.size());
            }
            //save dispatch time
            mDispatcherHistory.saveDispatchTime(eventName, currentTime);
            // A snapshot of the buffer at dispatch time, not the buffer list itself.
            final List<ClientEvent> finalList = new ArrayList<>(buffer);
            // The dispatch time is advanced before the upload result is known, so after a failure
            // the events wait until a threshold is met again.
            List<ClientEvent> uploadEvents = new ArrayList<>();
            //need merge
            if (strategy.mergeTopicKey != null) {
                // On equal event times the later event in buffer order wins. For example, A(topic
                // x, time 5), B(x, 7) and C(no key) upload as C followed by B.
                Map<Object, ClientEvent> mergeMap = new HashMap<>();
                for (ClientEvent event : buffer) {
                    if (event.getExt() != null && event.getExt().containsKey(strategy.mergeTopicKey)) {
                        Object merge = event.getExt().get(strategy.mergeTopicKey);
                        ClientEvent cacheEvent = mergeMap.get(merge);
                        //keep only the latest event per topic
                        if (cacheEvent == null || event.getEventTime() >= cacheEvent.getEventTime()) {
                            mergeMap.put(merge, event);
                        }
                    } else {
                        uploadEvents.add(event);
                    }
                }
                uploadEvents.addAll(mergeMap.values());
            } else {
                uploadEvents.addAll(buffer);
            }

            if (Env.isDebug()) {
                MessageLog.d(TAG, "Upload|", eventName, "|", uploadEvents.size(), "|", JSON.toJSONString(uploadEvents));
            } else {
                MessageLog.e(TAG, "Upload|", eventName, "|", uploadEvents.size());
            }

            //no need to upload
            if (uploadEvents.isEmpty()) {
                return;
            }
            mCompositeDisposable.add(mUploadManager.upload(uploadEvents).subscribe(new Consumer<List<ClientEvent>>() {
                @Override
                public void accept(List<ClientEvent> clientEvents) throws Exception {
                    if (Env.isDebug()) {
                        MessageLog.d(TAG, "UploadSuccess|", eventName, "|", clientEvents.size(), "|", JSON.toJSONString(clientEvents));
                    } else {
                        MessageLog.e(TAG, "UploadSuccess|", eventName, "|", clientEvents.size());
                    }
                    if (!clientEvents.isEmpty()) {
                        //remove from buffer
                        List<ClientEvent> cacheList = mBuffer.get(eventName);
                        if (cacheList != null) {
                            // Removes the whole snapshot by identity, including events that
                            // merging left out, while events added after the snapshot stay for the
                            // next dispatch.
                            cacheList.removeAll(finalList);
                        }
                        if (strategy.stable) {
                            //remove from db
                            mEventRepository.remove(finalList);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Failures are only logged; the buffer and the repository keep the events.
                    MessageLog.e(TAG, "UploadError|" + throwable.toString());
                }
            }));

        }
    }

    public void publish(ClientEvent message) {
        mPublish.onNext(message);
    }

    public void shotdown() {
        // Disposes every subscription, timer and pending upload; per RxJava, anything added to the
        // composite afterwards is disposed at once.
        mCompositeDisposable.dispose();
    }

    public void subscribe(final String eventName, final Strategy strategy) {
        // Each call adds its own subscription, so subscribing one name twice runs action twice per
        // event against the same buffer and history.
        Disposable disposable = mPublish.observeOn(Schedulers.from(mDispatchExecutor)).ofType(ClientEvent.class).filter(new Predicate<ClientEvent>() {
            @Override
            public boolean test(ClientEvent event) throws Exception {
                return TextUtils.equals(eventName, event.getEventName());
            }
        }).map(new Function<ClientEvent, List<ClientEvent>>() {
            @Override
            public List<ClientEvent> apply(ClientEvent clientEvent) throws Exception {
                return Collections.singletonList(clientEvent);
            }
        }).subscribe(new Consumer<List<ClientEvent>>() {
            @Override
            public void accept(List<ClientEvent> values) throws Exception {
                EventDispatcher.this.action(eventName, strategy, values);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                MessageLog.e(TAG, "completed");
            }
        });
        mCompositeDisposable.add(disposable);
        //cold upload, runs once after a random delay of at least 6 seconds
        if ("1".equals(ConfigCenterManager.getContainerConfig("engineUploadCold", "1"))) {
            Disposable disposable1 = Observable.timer(6000 + RandomUtil.getRandomNumberInRange(6000),
                    TimeUnit.MILLISECONDS, Schedulers.from(mDispatchExecutor)).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    EventDispatcher.this.action(eventName, strategy, new ArrayList<ClientEvent>());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, "error|" + eventName + "|" + throwable.toString());
                }
            });

            mCompositeDisposable.add(disposable1);
        }

    }


    public void dispatchNow() {

    }

    /**
     * Flush policy read by action. Defaults are not stable, bufferCount 100, bufferTime 0 and no
     * merge key; bufferTime is compared against differences of TimeStamp.getCurrentTimeStamp
     * values, so it uses that clock's units.
     */
    public static final class Strategy {
        //stable save to db
        public boolean stable;
        public long bufferCount;
        public long bufferTime;
        //null means no merge
        public String mergeTopicKey;


        public Strategy() {
            this.bufferTime = 0;
            this.bufferCount = 100;
            this.stable = false;
            this.mergeTopicKey = null;
        }
    }
}
