/*
 * Keeps the EvneLor popup cache in step with server configs, for each user and each biz type.
 * refreshEvneLorConfig fetches configs asynchronously and passes the JSON text to handleResult,
 * which sends it to an insert, an incremental update or a delete. Before an insert,
 * modifyConfigData checks each item, records its biz type and rewrites its times. onDisplay stores
 * display times, so each later refresh moves the next start out by the item's frequency. The biz
 * type and the display times share one private SharedPreferences file read through the stored
 * context, so init must run before any of these methods.
 */
package evnelor.eyas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.wireless.poplayer.eyas.EyasConfigRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.taobao.orange.util.MD5Util;
import com.taobao.tao.log.TLog;

import app.timestamp.TimeStampManager;
import app.account.UserManager;
import app.login.listener.LoginListener;
import app.login.listener.LoginSessionHolder;
import app.tracking2.PageTracker;
import app.service2.NetService2;
import app.observable.NetCallback;
import app.service3.ServiceManager;
import app.log.LogConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EyasConfigManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    public static EyasConfigManager instance;
    /**
     * Guards init, so a second call keeps the first context and adds no second login listener.
     */
    public boolean initialized = false;
    /**
     * Set by init; every preference read and write dereferences it.
     */
    public Context context;

    public static final String TAG = "a";

    public static EyasConfigManager getInstance() {
        if (instance == null) {
            instance = new EyasConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        TLog.logd(TAG, "+++++ init");
        if (initialized) {
            return;
        }
        initialized = true;
        // The application context is kept so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        registerLoginListener();
    }

    /**
     * Does nothing when no UserManager exists; isOneShot returns false, so the listener stays for
     * every later login event.
     */
    public final void registerLoginListener() {
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager == null) {
            return;
        }

        userManager.addLoginCallback(new LoginListener() {
            @Override
            public void onUnknown() {
                TLog.logd(TAG, "weedout");
                // Drops the cached configs of the stored biz type from EvneLor.
                deleteEvneLorConfig(getBizType());
            }

            @Override
            public void success() {
                TLog.logd(TAG, "login success");
            }

            @Override
            public void onFail() { }

            @Override
            public boolean isOneShot() {
                return false;
            }

            @Override
            public void cancel() { }
        });
    }

    public void onIncreaseReadTime(String uuid) {
        TLog.logd(TAG, "+++++ onIncreaseReadTime:" + uuid);
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("onIncreaseReadTime uuid: " + uuid);
        hit.send();
    }

    public void onDisplay(String bizType, String indexId) {
        TLog.logd(TAG, "+++++ onDisplay bizType:" + bizType + " indexId:" + indexId);
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("onDisplay bizType: " + bizType + " indexId: " + indexId);
        hit.send();
        // A display time is recorded only when the displayed biz type matches the stored one;
        // modifyConfigData reads it on the next insert.
        String currentBizType = getBizType();
        if (bizType != null && bizType.equals(currentBizType)) {
            setLastDisplayTime(indexId);
        }
    }

    public void refreshEvneLorConfig() {
        TLog.logd(TAG, "+++++ refreshEvneLorConfig");
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("refreshEvneLorConfig");
        hit.send();
        EyasConfigRequest request = new EyasConfigRequest();
        request.test = LogConfig.traceEnabled;
        NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
        final NetRequest netRequest = new NetRequest(request, null);
        // Null results and unsuccessful ones leave the cache as it was.
        netService.executeAsync(netRequest, new NetCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if (netResult != null) {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
                    hit.setControlName(netRequest.toString());
                    hit.send();
                    TLog.logd(TAG, "onDataArrive:" + netResult.errCode + " , " + netResult.errDescription);
                    if (netResult.isSuccess()) {
                        org.json.JSONObject jsonData = netResult.getJsonData();
                        if (jsonData != null) {
                            // The org.json object goes back to text so handleResult can parse it
                            // with fastjson.
                            handleResult(jsonData.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * A response without "data" clears the current biz type's cache. With "insert", the configs
     * are rewritten first and the cache is replaced. An insert that fails validation clears the
     * cache instead. Any other action is passed on to EvneLor unchanged as an incremental update.
     */
    public final void handleResult(String data) {
        TLog.logd(TAG, "+++++ handleResult:" + data);
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("handleResult:" + data);
        hit.send();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null) {
            com.alibaba.fastjson.JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                String action = dataObject.getString("action");
                if ("insert".equals(action)) {
                    // Items are edited in place; null means the configs list was missing or empty,
                    // or some item lacked bizType or indexID.
                    dataObject = modifyConfigData(dataObject);
                    if (dataObject != null) {
                        insertEvneLorConfig(dataObject);
                    } else {
                        deleteEvneLorConfig(getBizType());
                    }
                } else {
                    updateEvneLorConfig(dataObject);
                }
            } else {
                deleteEvneLorConfig(getBizType());
            }
        }
    }

    /**
     * Returns the same object or null. On null, the items before the failing one may already be
     * rewritten, and checkBizType may already have cleared an old cache.
     */
    public final com.alibaba.fastjson.JSONObject modifyConfigData(com.alibaba.fastjson.JSONObject jsonObject) {
        TLog.logd(TAG, "+++++ modifyConfigData");
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("modifyConfigData");
        hit.send();
        JSONArray jsonConfigsArray = jsonObject.getJSONArray("configs");
        if (jsonConfigsArray == null || jsonConfigsArray.isEmpty()) {
            TLog.logd(TAG, "jsonConfigsArray is empty");
            return null;
        }
        // One formatter per call parses the server's startTime and formats both rewritten times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0, size = jsonConfigsArray.size(); i < size; i++) {
            com.alibaba.fastjson.JSONObject jsonItem = jsonConfigsArray.getJSONObject(i);
            String bizType = jsonItem.getString("bizType");
            // bizType为空，直接返回
            if (TextUtils.isEmpty(bizType)) {
                TLog.logd(TAG, "bizType is empty");

                hit = PageTracker.newCustomHit(TAG);
                hit.setControlName("bizType is empty");
                hit.send();
                return null;
            }
            String indexId = jsonItem.getString("indexID");
            // indexId为空，也直接返回
            if (TextUtils.isEmpty(indexId)) {
                TLog.logd(TAG, "indexId is empty");
                hit = PageTracker.newCustomHit(TAG);
                hit.setControlName("indexId is empty");
                hit.send();
                return null;
            }
            // A biz type that differs from the stored one replaces it and drops the old type's
            // cache before anything is inserted.
            checkBizType(bizType);
            try {
                // getIntValue yields 0 for a missing field, so such items keep their server times
                // and only gain a uuid.
                int lstFrequency = jsonItem.getIntValue("lstfrequency");
                if (lstFrequency > 0) {
                    // A missing or malformed startTime throws here; the catch skips the rest of
                    // this item, including its uuid, and the loop goes on.
                    Date startTime = sdf.parse(jsonItem.getString("startTime"));
                    long lastDisplayTime = getLastDisplayTime(indexId);

                    TLog.logd(TAG, "lastDisplay time:" + lastDisplayTime);
                    hit = PageTracker.newCustomHit(TAG);
                    hit.setControlName("lastDisplay time: " + lastDisplayTime);
                    hit.send();
                    // Example: last shown at time T with lstfrequency 3 gives startTime T plus
                    // three calendar days. With no recorded display (-1), the server's startTime
                    // stands.
                    if (lastDisplayTime > 0) {
                        // 下次展示时间 = 上次展示时间 + 频率天数
                        Calendar lastCalendar = Calendar.getInstance();
                        lastCalendar.setTimeInMillis(lastDisplayTime);
                        lastCalendar.add(Calendar.DAY_OF_MONTH, lstFrequency);
                        startTime = lastCalendar.getTime();
                        jsonItem.put("startTime", sdf.format(startTime));
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startTime);
                    // endTime is always ten years after the chosen start.
                    calendar.add(Calendar.YEAR, 10);
                    jsonItem.put("endTime", sdf.format(calendar.getTime()));
                }
                // The hash covers the item after its times are rewritten, and the user id is
                // appended. So the same config gives each user a different uuid, and a new one
                // after each recorded display.
                String md5 = MD5Util.md5(jsonItem.toJSONString()) + LoginSessionHolder.getInstance().getUserId();
                jsonItem.put("uuid", md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Null is ignored; the object reaches EvneLor unchanged.
     */
    public final void updateEvneLorConfig(com.alibaba.fastjson.JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        TLog.logd(TAG, "+++++ updateEvneLorConfig");
        TLog.logd(TAG, "call sdk updateCacheConfigIncrementalAsync: " + jsonObject.toJSONString());

        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("updateEvneLorConfig -> updateCacheConfigIncrementalAsync: " + jsonObject.toJSONString());
        hit.send();
        EvneLor.getReference().updateCacheConfigIncrementalAsync(jsonObject);
    }

    public final void insertEvneLorConfig(com.alibaba.fastjson.JSONObject jsonObject) {
        PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("insertEvneLorConfig");
        hit.send();
        if (jsonObject == null) {
            return;
        }
        String objectString = jsonObject.toJSONString();
        TLog.logd(TAG, "+++++ insertEvneLorConfig: " + objectString);
        // 首先需要清除上次的数据
        deleteEvneLorConfig(getBizType());
        TLog.logd(TAG, "call sdk updateCacheConfigIncrementalAsync: " + objectString);

        hit = PageTracker.newCustomHit(TAG);
        hit.setControlName("call sdk updateCacheConfigIncrementalAsync: " + objectString);
        hit.send();
        EvneLor.getReference().updateCacheConfigIncrementalAsync(jsonObject);
    }

    /**
     * Sends EvneLor a delete of the given value under namespace page in bizTypes; callers pass a
     * biz type. An empty or null value sends nothing.
     */
    public final void deleteEvneLorConfig(String indexId) {
        TLog.logd(TAG, "+++++ deleteEvneLorConfig:" + indexId);
        if (!TextUtils.isEmpty(indexId)) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("action", "delete");
            jsonObject.put("namespace", "page");
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(indexId);
            jsonObject.put("bizTypes", jsonArray);
            TLog.logd(TAG, "call sdk updateCacheConfigIncrementalAsync:" + jsonObject.toJSONString());
            EvneLor.getReference().updateCacheConfigIncrementalAsync(jsonObject);
        }
    }

    /**
     * When no type was stored yet, currentBizType is null and the delete after the save sends
     * nothing.
     */
    public final void checkBizType(String bizType) {
        TLog.logd(TAG, "+++++ checkBizType:" + bizType);
        if (bizType == null) {
            return;
        }
        String currentBizType = getBizType();
        if (!bizType.equals(currentBizType)) {
            saveBizType(bizType);
            // 删除pl缓存
            deleteEvneLorConfig(currentBizType);
        }
    }

    public final void saveBizType(String bizType) {
        TLog.logd(TAG, "+++++ saveBizType:" + bizType);
        saveSharePreference("spn_eyas_biz_type", bizType);
    }

    public final String getBizType() {
        return getSharePreference("spn_eyas_biz_type");
    }

    public final void setLastDisplayTime(String indexId) {
        TLog.logd(TAG, "+++++ setLastDisplayTime:" + indexId);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spn_eyas_name", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit  = sharedPreferences.edit();
            if (edit != null) {
                long time = TimeStampManager.getInstance(context).getCurrentTime();
                // The key joins the index id with the user id, so users keep separate times.
                // commit writes synchronously before returning.
                edit.putLong(indexId + LoginSessionHolder.getInstance().getUserId(), time).commit();
                TLog.logd(TAG, "setLastDisplayTime: indexId:" + indexId + " time:" + time);
            }
        }
    }

    /**
     * Returns -1 when nothing is recorded for this index id and user; modifyConfigData treats any
     * value not above zero as never shown.
     */
    public final long getLastDisplayTime(String indexId) {
        TLog.logd(TAG, "+++++ getLastDisplayTime:" + indexId);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spn_eyas_name", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return -1;
        }
        long time = sharedPreferences.getLong(indexId + LoginSessionHolder.getInstance().getUserId(), -1);
        TLog.logd(TAG, "getLastDisplayTime:" + time);
        return time;
    }

    public final void saveSharePreference(String key, String value) {
        TLog.logd(TAG, "+++++ saveSharePreference key:" + key + " value:" + value);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spn_eyas_name", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit  = sharedPreferences.edit();
            if (edit != null) {
                // A null value removes the key, so saveBizType(null) clears the stored biz type.
                if (value != null) {
                    TLog.logd(TAG, "saveSharePreference put:" + key + " value:" + value);
                    edit.putString(key, value);
                } else {
                    TLog.logd(TAG, "saveSharePreference remove:" + key);
                    edit.remove(key);
                }
                edit.commit();
            }
        }
    }



    /**
     * Returns null for an empty key or an unset value; deleteEvneLorConfig then sends nothing.
     */
    public final String getSharePreference(String key) {
        TLog.logd(TAG, "getSharePreference key:" + key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("spn_eyas_name", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        String value = sharedPreferences.getString(key, null);
        TLog.logd(TAG, "getSharePreference key:" + key + " value:" + value);
        return value;
    }

}
