/*
 * Keeps questionnaire configuration for the current login user: a total switch string and
 * per-questionnaire JSON objects keyed by uuid, cached in memory and persisted in
 * SharedPreferences. The lazily created singleton first reads the stored values. loadConfig,
 * loadConfigImmediately and refreshAfterLogin then queue ConfigLoaderTask runs on a one-thread
 * executor, so fetches execute one at a time in order. On a successful response, each task
 * replaces the in-memory cache only if its user is still the login user, and it writes the result
 * to that user's preferences. Registered listeners are notified when the total switch changes, and
 * an atomic flag plus the last successful load time throttle loadConfig.
 */
package com.alipay.mobile.columbus.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.antuxsys.mobilerpc.QuestionnaireConfigFacade;
import com.alipay.antuxsys.mobilerpc.model.QuestionInfoPB;
import com.alipay.antuxsys.mobilerpc.request.sdk.QuerySdkQuestDataRequestPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.QuerySdkQuestDataResultPB;
import com.alipay.mobile.columbus.AppDataProvider;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.adapter.ConfigChangeListener;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.RpcResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigService {

    public static final String TAG = "ConfigService";
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    public static volatile ConfigService instance = null;
    public static final String SP_CONFIG_NAME = "Columbus_CommonConfig";
    public final long TIME_HALF_HOUR = 30 * 60 * 1000; //配置更新周期 半小时

    /**
     * Time of the last successful fetch in milliseconds; 0 means none has succeeded yet, which
     * lets loadConfig run without waiting.
     */
    public static long mLastLoadTime = 0;

    /**
     * One worker thread, so queued loader tasks run strictly one after another in submission
     * order; created in initMain.
     */
    public static ExecutorService mSingleThreadExecutor;
    public Context mContext = null;
    public SharedPreferences commonSp;
    public String mLoginUserId;
    public String mAppkey;
    public AppDataProvider appDataProvider;
    /**
     * Set when loadConfig queues a task and cleared when a loader task finishes, whether it
     * succeeds or fails; loadConfig skips scheduling while it is set.
     */
    public AtomicBoolean onRpcProcessing = new AtomicBoolean(false);
    /**
     * Cached total switch string; null when nothing is stored for the user and no fetch has
     * succeeded.
     */
    public String totalSwitch;
    /**
     * Questionnaire entries keyed by uuid, each a JSON object with uuid, value and collectionUuid
     * fields.
     */
    public ConcurrentHashMap<String, JSONObject> questionConfigs = new ConcurrentHashMap<String, JSONObject>();

    public static final String QUESTIONNAIRE_TOTAL_SWITCH = "questionnaire_total_switch";
    public static final String QUESTIONNAIRE_INFOS = "questionnaire_infos";
    public static final String QUESTIONNAIRE_EXT_CONFIG = "questionnaire_ext_config";
    public static final String UUID = "uuid";
    public static final String COLLECTION_UUID = "collectionUuid";
    public static final String VALUE = "value";

    /**
     * save the listener to the collection
     */
    public HashSet<ConfigChangeListener> mConfigChangeListeners = new HashSet<ConfigChangeListener>();

    /**
     * initMain must run first because reading the stored switch and questionnaire list needs
     * mContext and mLoginUserId.
     */
    public ConfigService() {
        initMain();

        totalSwitch = getConfigKey(QUESTIONNAIRE_TOTAL_SWITCH, null, mLoginUserId);
        loadAllQuestionConfigs();
    }

    /**
     * Reads a string from the preferences file chosen by userId, falling back to defValue.
     */
    private String getConfigKey(String key, String defValue, String userId) {
        return getValue(getSpByUser(userId), key, defValue);
    }

    public static ConfigService getInstance() {
        // The first check avoids locking once the instance exists; the second, under the class
        // lock, stops two threads from both constructing one.
        if (instance == null) {
            synchronized (ConfigService.class) {
                if (instance == null) {
                    instance = new ConfigService();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty userId selects the shared device-level file, cached in commonSp; any other
     * id opens a separate file named by appending it, e.g. user u1 gives Columbus_CommonConfigu1.
     */
    private SharedPreferences getSpByUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtil.warn(TAG, "采用设备维度存储");
            if (commonSp == null) {
                commonSp = mContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE);
            }

            return commonSp;
        } else {
            LogUtil.warn(TAG, "采用用户维度存储");
            return mContext.getSharedPreferences(SP_CONFIG_NAME + userId, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns defaultValue for a null preferences object, an empty key, or any exception from
     * getString, such as a non-string value stored under the key.
     */
    private String getValue(SharedPreferences sharedPreferences, String key, String defaultValue) {
        try {
            if (sharedPreferences == null || TextUtils.isEmpty(key)) {
                return defaultValue;
            }
            return sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private void initMain() {
        mContext = ColumbusService.getInstance().getApplicationContext();
        appDataProvider = ColumbusService.getInstance().getAppDataProvider();
        // Without a provider the user id is empty, so storage falls back to the device-level
        // preferences file.
        mLoginUserId = appDataProvider == null ? "" : appDataProvider.getCurrentUserId();
        mAppkey = appDataProvider != null ? appDataProvider.getAppkey() : "";
        mSingleThreadExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Rebuilds the cache from the JSON array that ConfigLoaderTask stores under
     * QUESTIONNAIRE_INFOS. Entries with an empty uuid are skipped, and a parse failure is logged
     * while keeping whatever entries were added before it.
     */
    private void loadAllQuestionConfigs() {
        questionConfigs.clear();
        String questionConfigStr = getConfigKey(QUESTIONNAIRE_INFOS, null, mLoginUserId);
        if (!TextUtils.isEmpty(questionConfigStr)) {
            try {
                JSONArray arrays = new JSONArray(questionConfigStr);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject singleConfig = arrays.optJSONObject(i);
                    String uuid = singleConfig.optString(UUID);
                    if (!TextUtils.isEmpty(uuid)) {
                        questionConfigs.put(uuid, singleConfig);
                    }
                }
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
            }
        }
    }

    /**
     * Returns false only for null; adding a listener already in the set still returns true and
     * keeps a single copy.
     */
    public boolean addConfigChangeListener(ConfigChangeListener configChangeListener) {
        if (null == configChangeListener) {
            LogUtil.warn(TAG, "configChangeListener is null");
            return false;
        }

        // The set is guarded by its own monitor because notifyConfigChange iterates it from the
        // executor thread.
        synchronized (mConfigChangeListeners) {
            mConfigChangeListeners.add(configChangeListener);
        }
        return true;
    }

    /**
     * Returns an empty string both for an unknown uuid and for an entry without a collectionUuid
     * field.
     */
    public String getCollectionUuid(String uuid) {
        JSONObject object = questionConfigs.get(uuid);
        if (object != null) {
            return object.optString(COLLECTION_UUID, "");
        }
        return "";
    }

    /**
     * Besides the two named keys, any key is treated as a questionnaire uuid: with a cached entry
     * {"uuid":"q1","value":"on"}, getConfig("q1") returns "on", and an unknown key returns an
     * empty string.
     */
    public String getConfig(String key) {
        //问卷总开关
        if (QUESTIONNAIRE_TOTAL_SWITCH.equals(key)) {
            return totalSwitch;
        } else if (QUESTIONNAIRE_EXT_CONFIG.equals(key)) {
            // The extension config key always yields this fixed JSON text rather than a stored
            // value.
            return "{\"devInfo\":\"yes\"}";
        } else {
            JSONObject object = questionConfigs.get(key);
            if (object != null) {
                return object.optString(VALUE, "");
            }
            return "";
        }
    }

    public synchronized void loadConfig() {
        LogUtil.info(TAG, "public synchronized void loadConfig ");
        long nowTime = System.currentTimeMillis();

        // Schedules only when no fetch is in flight and either none has succeeded or more than
        // 1,800,000 ms have passed. For example, a last load at 1,000,000 and now at 2,900,000
        // gives 1,900,000, so a fetch is queued; Math.abs also lets a clock set back by more than
        // that span trigger one.
        if (!onRpcProcessing.get() && (mLastLoadTime == 0 || Math.abs(nowTime - mLastLoadTime) > TIME_HALF_HOUR)) {
            LogUtil.info(TAG, "mLastLoadTime = " + mLastLoadTime + " nowTime = " + nowTime);
            // The flag is set before queuing, so a second call arriving before the task starts
            // does not queue a duplicate.
            onRpcProcessing.set(true);
            ConfigLoaderTask loaderTask = new ConfigLoaderTask(mLoginUserId);
            mSingleThreadExecutor.execute(loaderTask);
        }
    }

    /**
     * Queues a fetch right away without checking onRpcProcessing or the load interval; delayTime
     * is used only in the log message.
     */
    public synchronized void loadConfigImmediately(long delayTime) {
        LogUtil.info(TAG, "loadConfigImmediately delay = " + delayTime);
        ConfigLoaderTask loaderTask = new ConfigLoaderTask(mLoginUserId);
        mSingleThreadExecutor.execute(loaderTask);
    }

    /**
     * Runs under the same monitor that loader tasks take before applying results, so a task
     * finishing concurrently sees either the old or the new user id together with matching cached
     * values.
     */
    public synchronized void refreshAfterLogin(String userId, boolean reset) {
        LogUtil.info(TAG, "refreshAfterLogin userId : " + userId + ", preUser : " + this.mLoginUserId);

        // TextUtils.equals treats two nulls as equal, so logging in again with the same id, or
        // null after null, changes nothing.
        boolean loginUserChanged = !TextUtils.equals(userId, this.mLoginUserId);

        this.mLoginUserId = userId;
        // On a change, the cache is first reloaded from the new user's stored preferences so reads
        // return that user's last known values, and then a fetch for that user is queued.
        if (loginUserChanged) {
            totalSwitch = getConfigKey(QUESTIONNAIRE_TOTAL_SWITCH, null, mLoginUserId);
            loadAllQuestionConfigs();
            ConfigLoaderTask loaderTask = new ConfigLoaderTask(userId);
            mSingleThreadExecutor.execute(loaderTask);
        }

    }

    /**
     * Calls each listener whose getKeys list contains key; an empty key is ignored, and an
     * exception from one listener is logged so the remaining listeners are still called.
     */
    private void notifyConfigChange(String key, String value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            LogUtil.info(TAG, "notifyConfigChange start key is " + key + " , value is " + value);

            synchronized (mConfigChangeListeners) {
                for (ConfigChangeListener tmpListener : mConfigChangeListeners) {
                    if (null == tmpListener) {
                        continue;
                    }

                    List<String> keys = tmpListener.getKeys();
                    if (null != keys && !keys.isEmpty() && keys.contains(key)) {
                        try {
                            tmpListener.onConfigChange(key, value);
                        } catch (Exception e) {
                            LogUtil.warn(TAG, "notifyConfigChange Exception : " + " tmpListener.onSyncReceiver " + " " + e.getMessage() + " error listener is : " + tmpListener);
                        }

                    }

                }
            }

        } catch (Throwable e) {

            LogUtil.warn(TAG, e);
        }
    }

    /**
     * Expects a text file on external storage whose first line becomes the total switch and whose
     * later lines each hold three semicolon-separated fields; a line with fewer than three fields
     * throws inside the per-line try and is skipped.
     */
    private void readTestData(QuerySdkQuestDataResultPB resp) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "columbus_test_data.txt");
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                resp.totalSwitch = bufferedReader.readLine();
                //data format is key;collectionUuid;value
                String singleLine = null;
                while ((singleLine = bufferedReader.readLine()) != null) {
                    try {
                        String[] strings = singleLine.split(";");
                        QuestionInfoPB questionInfoPB = new QuestionInfoPB();
                        questionInfoPB.uuid = strings[0];
                        questionInfoPB.collectionUuid = strings[1];
                        questionInfoPB.value = strings[2];
                        // Any list that is not an ArrayList, including null, is replaced with a
                        // new ArrayList before adding.
                        if (!(resp.questionInfoList instanceof ArrayList)) {
                            resp.questionInfoList = new ArrayList<QuestionInfoPB>();
                        }
                        resp.questionInfoList.add(questionInfoPB);
                    } catch (Exception e) {
                        LogUtil.warn(TAG, e);
                    }
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "ConfigLoaderTask " + e);
        }
    }

    public void removeConfigChangeListener(ConfigChangeListener configChangeListener) {
        if (null == configChangeListener) {
            return;
        }

        try {
            synchronized (mConfigChangeListeners) {
                mConfigChangeListeners.remove(configChangeListener);
            }
        } catch (Throwable e) {
            LogUtil.warn(TAG, e);
        }

    }

    /**
     * Fetches configuration for the user id captured at creation, so a result arriving after a
     * login change is still stored under the user it was requested for.
     */
    public class ConfigLoaderTask implements Runnable {
        public String mUserId = null;

        public ConfigLoaderTask(String userId) {
            mUserId = userId;
        }

        @Override
        public void run() {
            try {
                // Any failure here or later, including a null response, is caught below, and the
                // finally block clears onRpcProcessing so loadConfig can schedule again.
                QuestionnaireConfigFacade rpcProxy = RpcResolver.getRpcProxy(QuestionnaireConfigFacade.class);
                QuerySdkQuestDataRequestPB requestPB = new QuerySdkQuestDataRequestPB();
                requestPB.appVersion = appDataProvider == null ? "" : appDataProvider.getProductVersion();
                requestPB.deviceId = appDataProvider == null ? "" : appDataProvider.getUtdid();
                requestPB.platform = "android";
                requestPB.sdkVersion = "1.0.1";
                requestPB.userId = mUserId;
                QuerySdkQuestDataResultPB resp = rpcProxy.querySdkQuestData(requestPB);
                // A failed response leaves the previous timestamp untouched, so the half-hour
                // throttle is always measured from the last success.
                if (resp.success) {
                    mLastLoadTime = System.currentTimeMillis();
                    LogUtil.info(TAG, "ConfigLoaderTask resp.success");
                    boolean isDataChanged;
                    // Holding the service monitor makes the user check, cache replacement and
                    // preferences write atomic with respect to refreshAfterLogin and the other
                    // synchronized methods.
                    synchronized (ConfigService.this) {
                        // Only a result for the current login user replaces the in-memory values.
                        boolean isCurrentUser = TextUtils.equals(mUserId, mLoginUserId);
                        //是否有数据改变
                        isDataChanged = isCurrentUser && !TextUtils.equals(resp.totalSwitch, totalSwitch);
                        if (isCurrentUser) {
                            questionConfigs.clear();
                        }
                        // The array mirrors the format loadAllQuestionConfigs reads back; items
                        // with an empty uuid are left out of both the array and the cache.
                        JSONArray array = new JSONArray();
                        if (resp.questionInfoList != null && !resp.questionInfoList.isEmpty()) {
                            for (QuestionInfoPB questionInfoPB : resp.questionInfoList) {
                                if (!TextUtils.isEmpty(questionInfoPB.uuid)) {
                                    JSONObject object = new JSONObject();
                                    object.put(UUID, questionInfoPB.uuid);
                                    object.put(VALUE, questionInfoPB.value);
                                    object.put(COLLECTION_UUID, questionInfoPB.collectionUuid);
                                    array.put(object);
                                    if (isCurrentUser) {
                                        questionConfigs.put(questionInfoPB.uuid, object);
                                    }
                                }
                            }
                        }

                        if (isCurrentUser) {
                            totalSwitch = resp.totalSwitch;
                        }

                        // Writes both values together with apply(), which stores asynchronously; for
                        // the current user the in-memory fields already hold the new values.
                        getSpByUser(mUserId).edit().putString(QUESTIONNAIRE_TOTAL_SWITCH, resp.totalSwitch).
                                putString(QUESTIONNAIRE_INFOS, array.toString())
                                .apply();
                    }
                    // Listeners are called outside the service monitor, and only when the current
                    // user's total switch string differs from the cached one; changes to the
                    // questionnaire list alone notify nobody.
                    if (isDataChanged) {
                        notifyConfigChange(QUESTIONNAIRE_TOTAL_SWITCH, resp.totalSwitch);
                    }
                } else {
                    LogUtil.info(TAG, "ConfigLoaderTask !!! no resp.success");
                }
            } catch (Throwable e) {
                LogUtil.warn(TAG, "ConfigLoaderTask " + e);
            } finally {
                onRpcProcessing.set(false);
            }

        }
    }

}
