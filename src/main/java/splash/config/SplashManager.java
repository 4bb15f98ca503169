/*
 * Lazily created singleton that fetches the splash configuration, stores its raw JSON in the
 * "splash_config" preferences under "splash", and pre-caches each splash image not yet stored
 * locally. requestSplash drives the flow: it cancels any pending request, builds the request from
 * the user's address code and the test flag, and on a successful result parses the JSON into a
 * SplashModel and passes it to the image caching step. parseSplash turns JSON text into a model
 * and returns null for empty or unparsable input.
 */
package splash.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.main.uiconfig.data.SplashRequest;
import com.alibaba.wireless.lstretailer.main.uiconfig.data.UIConfigRepository;
import com.alibaba.wireless.lstretailer.main.uiconfig.splash.SplashImageModel;
import com.alibaba.wireless.lstretailer.main.uiconfig.splash.SplashModel;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.flags.TestFlags;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.uiconfig.UiImageUtil;
import app.util3.AppContext;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 启动页配置
 */
public class SplashManager {

    public static SplashManager instance = null;

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    /**
     * Replaced on each request; unsubscribing the old one cancels a fetch still in flight so only
     * the newest result is handled.
     */
    public CompositeSubscription requestSubscription = new CompositeSubscription();

    /**
     * 解析启动页配置，并缓存启动页图片
     */
    public void requestSplash() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        requestSubscription = new CompositeSubscription();

        final SplashRequest request = new SplashRequest();
        UserInfo userInfo = null;
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // Without a UserManager no request is sent, though the earlier subscription has already
        // been cancelled.
        if (userManager == null) {
            return;
        }
        if (userManager.getUserInfo() != null) {
            userInfo = userManager.getUserInfo();
        }
        if (userInfo != null) {
            request.addressCode = userInfo.getAddressCodePath();
        } else {
            // Users without user info fall back to the default address code.
            request.addressCode = UserInfo.DEFAULT_ADDRESS_CODE;
        }
        request.test = TestFlags.test;
        // The request goes through UIConfigRepository.getBottomTabObservable; results are observed
        // on the IO scheduler, so the write and parse below run off the main thread.
        requestSubscription.add(UIConfigRepository.getBottomTabObservable(request)
                .observeOn(Schedulers.io())
                .subscribe(new DefaultErrorSubscriber<NetResult>() {
                    @Override
                    public void onNext(NetResult netResult) {
                        SharedPreferences sharedPreferences =
                                AppContext.getApplication().getSharedPreferences("splash_config",
                                        Context.MODE_PRIVATE);
                        if (sharedPreferences != null && netResult != null
                                && netResult.isApiSuccess()
                                && netResult.getJsonData() != null) {
                            String content = netResult.getJsonData().toString();
                            if (!TextUtils.isEmpty(content)) {
                                // commit writes synchronously before parsing, so the stored text
                                // is in place even if parsing or caching fails afterwards.
                                sharedPreferences.edit().putString("splash", content).commit();
                                SplashModel splashModel = parseJson(SplashManager.this, content);
                                cacheImages(SplashManager.this, splashModel);
                            }
                        }
                    }
                })
        );
    }

    /**
     * 缓存启动页图片
     */
    public final void cacheSplashImages(SplashModel splashModel) {
        // Images already reported local-ready are skipped, and null entries are ignored.
        for (int i = 0; i < splashModel.dataList.size(); i++) {
            SplashImageModel imageModel = splashModel.dataList.get(i);
            if (imageModel != null) {
                if (!UiImageUtil.isLocalReady(imageModel.image)) {
                    UiImageUtil.cacheImage(imageModel.image);
                }
            }
        }
    }

    /**
     * 解析json
     */
    public static SplashModel parseJson(SplashManager splashManager, String splashConfig){
        // Static forwarders that let the anonymous subscriber reach the instance methods.
        return splashManager.parseSplash(splashConfig);
    }

    /**
     * 缓存启动页图片
     */
    public static void cacheImages(SplashManager splashManager, SplashModel splashModel) {
        splashManager.cacheSplashImages(splashModel);
    }

    /**
     * 解析json
     */
    public final SplashModel parseSplash(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SplashModel splashModel = null;
        splashModel = new SplashModel();
        JSONObject obj = JSON.parseObject(content);
        // Returns null for content that is not a JSON object; a model without "dataList" is
        // returned with only its version fields set.
        if (obj == null) {
            return null;
        }
        splashModel.supportMinVersion = obj.getString("supportMinVersion");
        splashModel.configVersion = obj.getString("configVersion");
        JSONArray arrays = obj.getJSONArray("dataList");
        if (arrays == null) {
            return splashModel;
        }
        for (int i = 0; i < arrays.size(); i++) {
            SplashImageModel itemModel = new SplashImageModel();
            JSONObject item = arrays.getJSONObject(i);
            // Null array items are skipped; other items are added even when some of their fields
            // are absent.
            if (item != null) {
                itemModel.image = item.getString("image_720x1280");
                // "720h" is read only when "image_720x1280" is missing or null.
                if (itemModel.image == null) {
                    itemModel.image = item.getString("720h");
                }
                itemModel.interval = item.getInteger("interval");
                itemModel.startTime = item.getString("startTime");
                itemModel.endTime = item.getString("endTime");
                itemModel.url = item.getString("link");
                splashModel.dataList.add(itemModel);
            }
        }

        return splashModel;
    }
}
