/*
 * Loads weex templates by url into an in-memory LRU cache and calls back once the text is there.
 * The first request for a url in a helper checks the SharedPreferences store time; if the template
 * has expired or loading is forced, the cached file is renamed to .tmp. Requests are then grouped
 * per url, so only the first one asks ResourceCacheHelper for a local copy. The file is read on a
 * background task, stored in memory, and every waiting listener is notified. A successful reload
 * after such a rename writes a new store time.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.kit.cache.CacheManager;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 这个类 用来辅助Weex模版的载入
 * mem 添加在 asyncReadFileToMem（本地内存缓存）
 * 本地是 ResourceCacheHelper 里有本地磁盘缓存
 * 本地文件过期与否由 sp 中记录的时间判断
 */
public class WeexTemplateHelper {
    public static final String TAG = "WeexTemplateHelper";
    //默认 24小时 tpl过期
    public static final long WEEX_ALL_TIMEOUT_DEFAULT = 24L * 60L * 60L * 1000L;
    public static final String SP_NAME_MSGCENTER_WEEX_TEMPLATE = "msgcenter_weex_tpl";
    /**
     * The full preferences key appends the MD5 of the url to this prefix.
     */
    public static final String KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX = "msgcenter_weex_tpl_s#";

    /**
     * One load request: onFinish receives the url once its template should be in the memory cache,
     * and onFail is called when the read text is empty.
     */
    public interface TaskListener {
        void onFinish(String url);

        void onFail();
    }

    /**
     * Set by destroy and never reset; after that, templates read from disk are dropped without
     * notifying anyone.
     */
    public boolean mIsDestory = false;
    /**
     * Urls whose expiry check already ran in this instance; the set is never cleared, so the .tmp
     * rename happens at most once per url per helper.
     */
    public Set<String> mFirstUrlSet = new HashSet<>();//已经加入下载任务
    /**
     * Expiry window in milliseconds, read on each expiry check.
     */
    public long mTimeout = WEEX_ALL_TIMEOUT_DEFAULT;
    public LruCache<String, String> mTplMemCache;
    /**
     * Created lazily from the first Context that needs it.
     */
    public SharedPreferences mSharedPreferences;//记录 tpl在本地cache过期的，不是内存
    /**
     * Maps a url to the listeners waiting on its load; the entry is created by the first request
     * and removed when the load succeeds or fails, so concurrent requests share one fetch.
     */
    public Map<String, List<TaskListener>> mRecordMap = new HashMap<>();

    public WeexTemplateHelper() {
        // Holds up to 50 templates, because LruCache counts entries when sizeOf is not overridden.
        this(50);
    }

    public WeexTemplateHelper(int maxSize) {
        mTplMemCache = new LruCache<String, String>(maxSize);
    }

    /**
     * 本地转内存 再mem add后通知tasks
     */
    private void asyncReadFileToMem(final String url, @NonNull final String localPath) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            public String text = null;

            @Override
            public Void doInBackground(Void... voids) {
                // The file is read off the main thread; onPostExecute then runs on the main
                // thread, where the cache and the listener map are touched.
                text = FileUtil.readTextFile(localPath);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Empty text fails every waiting listener. This is checked before the destroyed
                // flag, so failures are still reported after destroy.
                if (TextUtils.isEmpty(text)) {
                    notifyFail(url);
                    return;
                }
                // After destroy the text is discarded, and the url's listeners are neither called
                // nor removed from the map.
                if (mIsDestory) {
                    return;
                }
                mTplMemCache.put(url, text);
                notifyTask(url);
            }
        };
        task.execute();
    }

    private void getRemoteTextTask(final String url) {
        MessageLog.d(TAG, "getRemoteTextTask");
        // Uses the common/weex_tpl cache directory, the same place renderRemote renames an expired
        // copy to .tmp.
        ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "weex_tpl", url, new ResourceCacheHelper.CacheListener() {
            @Override
            public void onGetFinished(@NonNull String remoteUrl, @Nullable String localPath) {
                if (!TextUtils.isEmpty(localPath)) {
                    MessageLog.d(TAG, "read file: ", localPath, " url: ", url);
                    asyncReadFileToMem(url, localPath);
                } else {
                    MessageLog.d(TAG, "read tmp file: ", localPath, " url: ", url);
                    // With no local path, the reader falls back to the .tmp copy moved aside by
                    // renderRemote, so a stale template is served rather than none; if that read
                    // yields empty text, the listeners fail.
                    String fileName = ResourceCacheHelper.getInstance().URLtoFileName(url);
                    //没有拿到本地路径时，读取本地 tmp 文件
                    localPath = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName + ".tmp";
                    asyncReadFileToMem(url, localPath);
                }
            }
        });
    }

    public long getTimeout() {
        return mTimeout;
    }

    /**
     * Affects only later expiry checks, not templates already loaded.
     */
    public void setTimeout(long mTimeout) {
        this.mTimeout = mTimeout;
    }

    public void destroy() {
        mIsDestory = true;
    }

    public boolean isDestory() {
        return mIsDestory;
    }

    /**
     * A missing store time counts as expired, because the default Long.MIN_VALUE plus the timeout
     * stays far below the current time. For example, with a store time of T and the 86,400,000 ms
     * default, a check at T plus one hour is in cache time, but one at T plus 25 hours is not.
     */
    private boolean isInCacheTime(Context context, String url) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE, Context.MODE_PRIVATE);
        }
        long lastTime = mSharedPreferences.getLong(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url), Long.MIN_VALUE);
        if (System.currentTimeMillis() < lastTime + mTimeout) {
            MessageLog.d(TAG, "in cache time: ", url);
            return true;
        }
        MessageLog.d(TAG, "not in cache time", url);
        return false;
    }

    private void notifyTask(String url) {
        // Expects a recorded entry for the url; listeners are removed after being called, so a
        // later request starts a fresh load.
        List<TaskListener> listeners = mRecordMap.get(url);
        for (TaskListener listener : listeners) {
            listener.onFinish(url);
        }
        mRecordMap.remove(url);
    }

    private void notifyFail(String url) {
        List<TaskListener> listeners = mRecordMap.get(url);
        for (TaskListener listener : listeners) {
            listener.onFail();
        }
        mRecordMap.remove(url);
    }

    private void recordTask(String url, TaskListener listener) {
        //判定url是否在任务队列中
        if (mRecordMap.containsKey(url)) {
            //添加监听
            mRecordMap.get(url).add(listener);
        } else {
            //添加监听 并加入任务
            List<TaskListener> listeners = new ArrayList<>();
            listeners.add(listener);
            mRecordMap.put(url, listeners);
            // Only the first listener for a url starts the fetch; later ones just wait in the
            // list.
            getRemoteTextTask(url);
        }
    }

    public String getMemTpl(String url) {
        // Returns null when the template has not been loaded yet or has been evicted.
        return mTplMemCache.get(url);
    }

    /**
     * 主要接口：载入模版到内存后回调
     *
     * @param force      为 true 时忽略本地缓存时间
     * @param outListner 载入结果的回调
     */
    public void renderRemote(Context context, String url, boolean force, final TaskListener outListner) {
        // Becomes true only when an existing local copy was renamed to .tmp, which later triggers
        // writing a new store time.
        boolean need2Über = false;
        // The expiry check and rename run only on the first request for a url in this helper.
        if (!mFirstUrlSet.contains(url)) {
            if (force || !isInCacheTime(context, url)) {
                //过期时把本地文件改名为 tmp
                MessageLog.d(TAG, "timeout download");
                String fileName = ResourceCacheHelper.getInstance().URLtoFileName(url);
                String path = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName;
                File localFile = new File(path);
                if (localFile.exists()) {
                    String tmpPath = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName + ".tmp";
                    File tmpFile = new File(tmpPath);
                    if (localFile.renameTo(tmpFile)) {
                        //只有rename成功才算是删除成功
                        need2Über = true;
                    }
                }
            }
            mFirstUrlSet.add(url);
        }

        MessageLog.d(TAG, "asyncGetRemotePath");
        final boolean finalNeedReflush = need2Über;
        final TaskListener innerListener = new TaskListener() {
            @Override
            public void onFinish(final String url) {
                // Success is confirmed from the memory cache; if the entry is gone, for example
                // after eviction, only an error is logged and the outer listener gets neither
                // callback.
                if (!TextUtils.isEmpty(mTplMemCache.get(url))) {
                    MessageLog.d(TAG, "TaskListener onFinish: ", url);
                    if (finalNeedReflush) {
                        //过期的  重新让它计时，而不是去删除
                        if (mSharedPreferences == null) {
                            mSharedPreferences = context.getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE, Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        // Stores the current time, which restarts the expiry window from this
                        // successful load.
                        edit.putLong(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url), System.currentTimeMillis());
                        edit.apply();
                    }
                    if (outListner != null) {
                        outListner.onFinish(url);
                    }
                } else {
                    MessageLog.e(TAG, "TaskListener onFinish error: ", url);
                }

            }

            @Override
            public void onFail() {
                if (outListner != null) {
                    outListner.onFail();
                }
            }
        };
        // Joins a load already running for this url or starts a new one.
        recordTask(url, innerListener);
    }

    public static void updateTemplateToLocal(String url) {
        // Starts a background fetch with no listener and deletes the store time, so the next
        // first-request expiry check for this url treats it as expired.
        ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "weex_tpl", url, null);
        SharedPreferences sp = Env.getApplication().getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE, Context.MODE_PRIVATE);
        if (null != sp) {
            sp.edit().remove(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url)).apply();
        }
    }

}
