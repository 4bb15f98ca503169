/*
 * Serves template data through an RxJava pipeline that tries the in-memory cache first and falls
 * back to a remote fetch. getTemplate emits a cached item when one exists. If the item is missing
 * or expired, the stream errors, and onErrorResumeNext switches it to getTemplateFromRemote.
 * Remote fetches for the same unique key are merged through mRecordMap, at most MAX_LINE run at
 * once (counted by ing), and extra requests wait in mTasks until popTask frees a slot. A
 * successful fetch is cached with a TTL taken from the response JSON, from the callback, or from
 * the one-day default.
 */
package com.taobao.message.container.dynamic.template;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.DependenciesRepository;
import com.taobao.message.container.common.template.TemplateDataSource;
import com.taobao.message.container.common.template.TemplateRepository;
import com.taobao.message.container.common.template.TemplateStuff;
import com.taobao.message.kit.cache.Cache;
import com.taobao.message.kit.cache.CacheConfig;
import com.taobao.message.kit.cache.CacheManager;
import com.taobao.message.kit.cache.MemCacheObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Description: Wrap getting template logic powered by cache manager.
 * <br>
 */
public class TemplateRepositoryImpl implements TemplateRepository {
    public static final String TAG = "TemplateRepository";
    public static final int MAX_LINE = 5;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; it is the fallback TTL and the expiry passed
     * when the cache group and caches are created.
     */
    public static final long EXPIRE = 1000 * 60 * 60 * 24;
    public static final String CONFIG_GROUP_TEMPLATE_INVALIDATE_TIME = "group_template_invalidate_time";
    /**
     * Number of remote requests in flight; it is only read or changed from request and popTask
     * while the mRecordMap lock is held.
     */
    public int ing = 0;
    /**
     * Maps a template's unique key to extra listeners; while the key is present, a fetch for it is
     * running or queued, so later callers only add a listener here.
     */
    public final Map<String, List<TemplateDataSource.TaskListener>> mRecordMap = new HashMap<>();
    /**
     * FIFO of templates waiting for a free request slot; popTask starts them one at a time.
     */
    public Queue<TemplateStuff> mTasks = new LinkedList<>();

    /**
     * 返回带版本号的模板类型, 获取template时需要使用该方法获取type
     * 模板类型需要将版本号也带上，改变版本号后，获取template时才能重新请求而不是从本地cache获取
     */
    public static String withVersion(@NonNull final String type, @NonNull final String datasourceVersion) {
        // Example: withVersion("card", "2") gives "card:4:2"; a new version yields a different
        // type string, so openCache opens a different cache and the old entry cannot be hit.
        return type.concat(":4:").concat(datasourceVersion);
    }

    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull String templateId, @NonNull String type) {
        return getTemplate(new TemplateStuff(templateId, type), 0);
    }

    @Nullable
    public TemplateStuff getTemplateFromMemoryByUnique(String unique, String type) {
        // Reads memory only and never fetches; returns null when the cache holds no item for the
        // key.
        MemCacheObject<TemplateStuff> cacheItem = openCache(type).getIgnoreState(unique);
        return cacheItem != null ? cacheItem.getContent() : null;
    }

    public boolean isCacheInvalid(@NonNull TemplateStuff template,
                                  Cache<String, MemCacheObject<TemplateStuff>> cache,
                                  MemCacheObject<TemplateStuff> list) {
        // Expiry is judged from the item's creation time and the TTL that cacheTemplateStuff gave
        // it.
        return cache.isTimeInvalid(list.created(), list.getTTL());
    }

    private void cacheTemplateStuff(Cache<String, MemCacheObject<TemplateStuff>> cache,
                                    TemplateStuff template,
                                    String templateData,
                                    long ttl) {
        MemCacheObject<TemplateStuff> cacheItem = new MemCacheObject<>(template);
        cache.put(template.unique(), cacheItem);

        // -1 means the data carried no usable ttl.
        long timeMillis = -1l;
        if (!TextUtils.isEmpty(templateData)) {
            try {
                // Any parse failure, including a non-numeric ttl, is swallowed, so the callback
                // ttl or the default is used instead.
                JSONObject jsonObject = JSON.parseObject(templateData);
                String modifiedTime = jsonObject.getString("modifiedTime");
                if (!TextUtils.isEmpty(modifiedTime)) {
                    template.modifiedTime = modifiedTime;
                }
                String ttlStr = jsonObject.getString("ttl");
                if (!TextUtils.isEmpty(ttlStr)) {
                    timeMillis = Long.parseLong(ttlStr);
                }
            } catch (Exception e) {
            }
        }

        // Precedence: the data's ttl, then the callback ttl, then EXPIRE; zero counts as valid.
        // Example: data {"ttl":"60000"} with callback 5000 gives 60000; no ttl field and callback
        // -1 gives 86,400,000.
        if (timeMillis >= 0l) {
            cacheItem.setTTL(timeMillis);
        } else if (ttl >= 0l){
            cacheItem.setTTL(ttl);
        } else {
            cacheItem.setTTL(EXPIRE);
        }
    }

    public Cache<String, MemCacheObject<TemplateStuff>> openCache(@NonNull String type) {
        CacheManager manager = CacheManager.getInstance();
        // Both default maps must hold an entry for "template", otherwise intValue() on a null
        // Integer throws NullPointerException.
        manager.initGroup("template", 0, 20, EXPIRE);
        Integer defaultType = CacheConfig.mGroupContentDefaultTypeMap.get("template");
        Integer defaultMaxSize = CacheConfig.mGroupContentDefaultMaxSizeMap.get("template");
        manager.createIfNotExist(type, "template", defaultType.intValue(), defaultMaxSize.intValue(), EXPIRE);
        return manager.loadCache(type, "template");
    }

    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull TemplateStuff template, int filter) {
        // The cache lookup runs on the computation scheduler; any error from it, expiry included,
        // switches to the remote fetch.
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateStuff> subscriber) {
                Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(template.type);
                MemCacheObject<TemplateStuff> cacheItem = cache.getIgnoreState(template.unique());
                if (cacheItem != null && cacheItem.getContent() != null) {
                    boolean isCacheInvalid = isCacheInvalid(template, cache, cacheItem);
                    if (isCacheInvalid) {
                        // State 1 marks stale content; it is still emitted before the error, so a
                        // subscriber can receive the stale item and then the refreshed one.
                        cacheItem.getContent().setState(1);
                    }
                    subscriber.onNext(cacheItem.getContent());
                    if (isCacheInvalid){
                        // not completed to refresh.
                        subscriber.onError(new Exception("cache invalid"));
                    } else {
                        subscriber.onComplete();
                    }
                } else {
                    subscriber.onError(new Exception("cache not existed"));
                }
            }
        }).subscribeOn(Schedulers.computation()).onErrorResumeNext(getTemplateFromRemote(template));
    }

    private Observable<TemplateStuff> getTemplateFromRemote(@NonNull final TemplateStuff template) {
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(final ObservableEmitter<TemplateStuff> subscriber) {
                // recordTask either starts the request or, for a key already in flight, only keeps
                // this listener.
                recordTask(template, new TemplateDataSource.TaskListener<String>() {
                    @Override
                    public void onFinish(String code, String data, long ttl) {
                        // popTask runs first to free the slot and start a queued task, and the
                        // merged listeners receive the same code, data and ttl.
                        notifyTask(popTask(template), code, data, ttl);
                        if ("SUCCESS".equals(code)) {
                            // Only the exact code "SUCCESS" counts; the caller's TemplateStuff
                            // object is changed in place and cached.
                            template.setTemplateData(data);
                            Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(template.type);
                            if (cache != null) {
                                cacheTemplateStuff(cache, template, data, ttl);
                                cache.commit();
                                CacheManager.getInstance().commit();
                            }
                            subscriber.onNext(template);
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(new Exception("fail" + code));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).onErrorReturn(new Function<Throwable, TemplateStuff>() {
            @Override
            public TemplateStuff apply(Throwable throwable) {
                // Remote failures never reach the subscriber as errors; they arrive as a new
                // TemplateStuff carrying only id and type.
                return new TemplateStuff(template.id, template.type);
            }
        });
    }

    private void notifyTask(List<TemplateDataSource.TaskListener> listeners, String code, String data, long ttl) {
        // Null when the key had no record.
        if (listeners == null) {
            return;
        }
        for (TemplateDataSource.TaskListener listener : listeners) {
            listener.onFinish(code, data, ttl);
        }
    }

    private List<TemplateDataSource.TaskListener> popTask(@NonNull TemplateStuff template) {
        synchronized (mRecordMap) {
            final String key = template.unique();
            // Removing the key lets the next caller for this template start a fresh fetch.
            final List<TemplateDataSource.TaskListener> listeners = mRecordMap.remove(key);
            if (listeners != null) {
                // Guard keeps the counter from going below zero.
                if (ing > 0) {
                    ing--;
                }
                final TemplateStuff pendingTask = mTasks.poll();
                if (pendingTask != null) {
                    List<TemplateDataSource.TaskListener> listenerList = mRecordMap.get(pendingTask.unique());
                    // The queued task's own listener sits at index 0 of its list (put there by
                    // request); it is removed so notifyTask does not call it a second time.
                    request(pendingTask, listenerList == null ? null : listenerList.remove(0));
                }
            }
            return listeners;
        }
    }

    private void recordTask(@NonNull TemplateStuff template, TemplateDataSource.TaskListener listener) {
        synchronized (mRecordMap) {
            final String key = template.unique();
            if (mRecordMap.containsKey(key)) {
                // A duplicate caller is only notified through notifyTask when the first fetch
                // finishes.
                mRecordMap.get(key).add(listener);
            } else {
                mRecordMap.put(key, new ArrayList<TemplateDataSource.TaskListener>());
                // The first caller's listener goes straight to the data source and is not stored
                // in the list.
                request(template, listener);
            }
        }
    }

    private void request(TemplateStuff template, TemplateDataSource.TaskListener listener) {
        // Example: with 5 requests in flight, a sixth is queued until popTask lowers ing to 4.
        if (this.ing < MAX_LINE) {
            DependenciesRepository.getInstance().getRepository(TemplateDataSource.class)
                    .getTemplateFromRemote(template, listener);
            this.ing++;
        } else {
            mTasks.add(template);
            // keep the listener so popTask can hand it over once a slot is free
            List<TemplateDataSource.TaskListener> listenerList = mRecordMap.get(template.unique());
            // For a call from recordTask the list was just created, so it is non-null.
            if (listenerList != null) {
                listenerList.add(0, listener);
            }
        }
    }
}
