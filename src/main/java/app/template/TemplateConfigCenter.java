/*
 * Supplies DinamicX template configurations, looked up by scene and template ID, from one shared
 * instance. requestRemoteConfig fetches the "MULTI-TPLS" resource on an io thread and handles it
 * on the main thread. cacheConfigObject stores each scene's template array and each template's
 * content in MemoryCache, and predownloads templates marked for it. The getters read MemoryCache
 * first and fall back to the bundled asset dx_templates_config_default.json, whose lookups also
 * fill the cache. A failed remote request sets needCompensation, so the next getter call fires the
 * request again. Tracking hits record cache misses, missing local data, retries, download errors
 * and the first delivery of each configuration.
 */
package app.template;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import app.account.UserManager;
import app.flags.TestFlags;
import app.service2.Services;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.util.AssetReader;
import app.util3.AppContext;
import app.util3.MemoryCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TemplateConfigCenter {
    /**
     * Created lazily by getInstance on its first call.
     */
    private static TemplateConfigCenter instance;

    /**
     * Set by onError and cleared at the start of every requestRemoteConfig, so one failure
     * triggers at most one retry per later getter call until a request is reissued.
     */
    private boolean needCompensation = false;
    private TemplateDownloader templateDownloader;
    /**
     * The most recent remote request, kept so that cancelRequest can unsubscribe it before a new
     * one starts.
     */
    private Subscription subscription;
    /**
     * Keys are scene followed by tplId; true means the configureInfo hit for that pair has already
     * been sent by this instance.
     */
    private Map<String, Boolean> configuredKeys = new HashMap<>();

    private TemplateConfigCenter() {
        // One engine router is built here and handed to the downloader, so every predownload goes
        // through the same router and its notification listener.
        DXEngineConfig engineConfig = new DXEngineConfig.Builder(null)
                .withDowngradeType(1)
                .build();
        engineRouter = new DinamicXEngineRouter(engineConfig);
        templateDownloader = new TemplateDownloader(engineRouter);
    }

    private DinamicXEngineRouter engineRouter;

    /**
     * 返回配置中心实例
     */
    public static TemplateConfigCenter getInstance() {
        if (instance == null) {
            instance = new TemplateConfigCenter();
        }
        return instance;
    }

    /**
     * 根据场景值与模板ID获取模板配置
     * 数据来源：本地或远程
     *
     * @param scene  场景值
     * @param tplId  模板ID
     * @return 返回模板配置
     */
    public JSONObject getTemplateConfig(String scene, String tplId) {
        // Example: scene "home" and tplId "banner" look up the key "dx_config_centerhomebanner".
        // On a miss, the "home" array in the asset is searched for tplId "banner".
        JSONObject ret = null;
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(tplId)) {
            return ret;
        }

        // The retry is asynchronous, so this call still reads whatever the cache holds now, and
        // any response only helps later calls.
        if (needCompensation) {
            requestRemoteConfig();
            reportCompensation(scene, tplId);
        }

        Object object = MemoryCache.getInstance().getValue("dx_config_center" + scene + tplId);
        if (object instanceof JSONObject) {
            ret = (JSONObject) object;
        }

        if (ret == null) {
            // A remote error is reported on every cache miss, including when a request simply has
            // not answered yet.
            reportRemoteError(scene, tplId);
            // A local hit is also written to the cache, so the next call for the same pair neither
            // reads the asset nor reports a remote error.
            ret = loadLocalTemplate(scene, tplId);
        }

        if (ret != null) {
            // Only the first successful lookup per scene and tplId sends a configureInfo hit.
            saveConfigure(scene, tplId, ret);
        } else {
            reportLocalError(scene, tplId);
        }

        return ret;
    }

    /**
     * 从服务器获取模板配置并缓存到本地
     */
    public void requestRemoteConfig() {
        // The flag is read at call time. The method then cancels any pending request and clears
        // needCompensation before issuing the new one, so a response from an older request can no
        // longer overwrite the cache. The user's address code stays null when there is no user
        // manager or user info.
        boolean test = TestFlags.test;

        String addressCodePath = null;
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager != null) {
            UserInfo userInfo = userManager.getUserInfo();
            if (userInfo != null) {
                addressCodePath = userInfo.getAddressCodePath();
            }
        }
        // 取消之前的请求
        cancelRequest();
        // 重置补偿标志
        needCompensation = false;

        // 开启网络请求
        subscription = Services.getNetService().getService(ResourceApi.class)
                .getResourceContent(addressCodePath, "MULTI-TPLS", test)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Completion needs no handling, because caching happens in onNext.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 请求失败时需要补偿
                        needCompensation = true;
                        // The flag is set before reporting, so the next getTemplateConfig or
                        // getTemplateList call re-requests even if reporting fails.
                        reportPreDownloadError(throwable);
                    }

                    @Override
                    public void onNext(String s) {
                        // The whole response is read as one object keyed by scene, and a null
                        // parse result caches nothing.
                        JSONObject jsonObject = JSON.parseObject(s);
                        cacheConfigObject(jsonObject);

                    }
                });
    }

    /**
     * 根据场景值获取模板列表
     *
     * @param scene 场景值
     * @return 返回模板列表
     */
    public JSONArray getTemplateList(String scene) {
        // This follows the same order as getTemplateConfig, but sends no configureInfo or
        // local-error hit; a null return means neither cache nor asset had a non-empty list.
        if (TextUtils.isEmpty(scene)) {
            return null;
        }

        if (needCompensation) {
            requestRemoteConfig();
            // The retry is reported with an empty tplID because a list lookup has no template ID.
            reportCompensation(scene, "");
        }

        // Example: scene "home" reads the key "dx_config_centerconfig_listhome".
        Object object = MemoryCache.getInstance().getValue("dx_config_center" + "config_list" + scene);
        JSONArray jsonArray = null;
        if (object instanceof JSONArray) {
            jsonArray = (JSONArray) object;
        }

        if (jsonArray == null) {
            reportRemoteError(scene, "");
            jsonArray = loadLocalTemplateList(scene);
        }

        return jsonArray;
    }


    /**
     * 加载本地的默认模板配置
     */
    private JSONObject loadLocalTemplate(String scene, String tplId) {
        JSONObject configObject = null;
        // The asset is read and parsed again on every fallback; only a found entry is cached, so
        // repeated misses repeat the read.
        String defaultConfigJson = AssetReader.readAsset("dx_templates_config_default.json", AppContext.getApplication());
        JSONObject defaultConfigObject = JSON.parseObject(defaultConfigJson);
        configObject = findTemplateContent(defaultConfigObject, scene, tplId);
        return configObject;
    }

    /**
     * 在json中根据scene和tplId 查找配置信息
     *
     * @param jsonObject 数据源
     * @param scene      场景值
     * @param tplId      模板ID
     * @return 返回模板配置
     */
    private JSONObject findTemplateContent(JSONObject jsonObject, String scene, String tplId) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject content = null;
        // In this format each scene maps to an array of items, and each item has a "tplId" and a
        // "content" object.
        JSONArray configArray = jsonObject.getJSONArray(scene);
        if (configArray != null && configArray.size() != 0) {
            for (int i = 0; i < configArray.size(); i++) {
                JSONObject configJSONObject = configArray.getJSONObject(i);
                if (configJSONObject == null) {
                    continue;
                }
                String tpl = configJSONObject.getString("tplId");
                // The first item with a matching tplId ends the search; if its content is null,
                // null is returned without checking later items.
                if (!TextUtils.isEmpty(tpl) && tpl.equals(tplId)) {
                    content = configJSONObject.getJSONObject("content");
                    if (content != null) {
                        MemoryCache.getInstance().putValue("dx_config_center" + scene + tplId, content);
                    }
                    break;
                }
            }
        }
        return content;
    }

    /**
     * 缓存模板配置
     * 远端返回的配置是以场景值（scene）为Key的表，每个Key值返回的是一个模板数组
     */
    private void cacheConfigObject(JSONObject object) {
        if (object == null) {
            return;
        }
        Set<Map.Entry<String, Object>> entrySet = object.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String scene = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Values that are not arrays are skipped, so a malformed scene entry does not stop the
            // others.
            if (value instanceof JSONArray) {
                JSONArray temArray = (JSONArray) value;
                // An empty scene key caches nothing, but its items can still trigger predownloads.
                if (!TextUtils.isEmpty(scene)) {
                    MemoryCache.getInstance().putValue("dx_config_center" + "config_list" + scene, temArray);
                }
                for (int i = 0; i < temArray.size(); i++) {
                    JSONObject temObject = temArray.getJSONObject(i);
                    if (temObject == null) {
                        continue;
                    }
                    JSONObject contentObject = temObject.getJSONObject("content");
                    String tpl = temObject.getString("tplId");
                    if (contentObject != null) {
                        if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(tpl)) {
                            MemoryCache.getInstance().putValue("dx_config_center" + scene + tpl, contentObject);
                        }
                        // A missing "predownload" field reads as false.
                        boolean predownload = contentObject.getBooleanValue("predownload");
                        if (predownload) {
                            predownloadTemplate(contentObject);
                        }
                    }
                }
            }
        }

    }

    /**
     * 取消当前的请求
     */
    private void cancelRequest() {
        // An already-finished or already-cancelled request is left alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 预下载模板
     *
     * @param contentObject 模板信息
     */
    private void predownloadTemplate(JSONObject contentObject) {
        if (contentObject == null) {
            return;
        }
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.name = contentObject.getString("name");
        dxTemplateItem.templateUrl = contentObject.getString("url");
        // A missing "version" becomes 0, and missing "name" or "url" become null on the item.
        dxTemplateItem.version = contentObject.getLongValue("version");
        templateDownloader.download(dxTemplateItem);
    }

    /**
     * 在json中根据scene 查询模板列表信息
     */
    private JSONArray findTemplateList(JSONObject jsonObject, String scene) {
        if (jsonObject == null || TextUtils.isEmpty(scene)) {
            return null;
        }
        JSONArray jsonArray = jsonObject.getJSONArray(scene);
        // An empty array is treated as absent and is not cached, so the caller gets null.
        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        MemoryCache.getInstance().putValue("dx_config_center" + "config_list" + scene, jsonArray);
        return jsonArray;
    }

    /**
     * 加载本地配置
     */
    private JSONArray loadLocalTemplateList(String scene) {
        String defaultConfigJson = AssetReader.readAsset("dx_templates_config_default.json", AppContext.getApplication());
        JSONObject defaultJsonObject = JSON.parseObject(defaultConfigJson);
        return findTemplateList(defaultJsonObject, scene);
    }

    /**
     * 上报远端错误
     */
    private void reportRemoteError(String scene, String tplId) {
        HitBuilder hb = PageTracker.newCustomHit("DinamicConfigureCenter");
        hb.setControlName("RemoteConfigureError");
        hb.putProperty("scene", scene);
        hb.putProperty("tplID", tplId);
        hb.send2();
    }

    /**
     * 上报本地错误
     */
    private void reportLocalError(String scene, String tplId) {
        HitBuilder hb = PageTracker.newCustomHit("DinamicConfigureCenter");
        hb.setControlName("LocalConfigureError");
        hb.putProperty("scene", scene);
        hb.putProperty("tplID", tplId);
        hb.send2();
    }

    /**
     * 上报补偿请求
     */
    private void reportCompensation(String scene, String tplId) {
        HitBuilder hb = PageTracker.newCustomHit("DinamicConfigureCenter");
        hb.setControlName("RequestCompensation");
        hb.putProperty("scene", scene);
        hb.putProperty("tplID", tplId);
        hb.send2();
    }

    /**
     * 上报预下载错误
     */
    private void reportPreDownloadError(Throwable throwable) {

        HitBuilder hb = PageTracker.newCustomHit("DinamicConfigureCenter");
        hb.setControlName("pre_download");
        hb.putProperty("error", Log.getStackTraceString(throwable));
        hb.send2();
    }


    private void saveConfigure(String scene, String tplId, JSONObject ret) {
        // Pairs already marked true return early, so each configuration is logged at most once per
        // instance.
        if (configuredKeys.containsKey(scene + tplId)) {
            Boolean isSaved = configuredKeys.get(scene + tplId);
            if (isSaved != null && isSaved) {
                return;
            }
        }
        String contentStr = ret.toJSONString();
        // Every top-level field of the content becomes a tracking property, sent together with
        // scene and tplID.
        Map<String, String> params = JSON.parseObject(contentStr, new TypeReference<Map<String, String>>() {
        });
        HitBuilder builder = PageTracker.newCustomHit("DinamicConfigureCenter");
        builder.setControlName("configureInfo");
        builder.putProperty("scene", scene);
        builder.putProperty("tplID", tplId);
        builder.putAllProperties(params);
        builder.send2();
        // The pair is marked only after the hit is sent, so a send that throws leaves it to be
        // retried on the next lookup.
        configuredKeys.put(scene + tplId, true);
    }
}
