/*
 * Decides which home page variant a logged-in user gets and announces any change. initHomePage
 * reads the cached online-switch type. For "forcenative" it diverts on the force-native experiment
 * with default "native". For "native" it fetches the home index, and only when its floors qualify
 * does it divert on the active-user experiment with default "normal". Both paths run on the io
 * scheduler, deliver on the main thread and log the result. They post a HomePageSwitchEvent when
 * the type is non-empty and differs from currentType. Each request first cancels homeSubscription,
 * so only the latest one stays live.
 */
package app.tab.homepage;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

import app.account.UserInfoCache;
import app.account.UserManager;
import app.core.SharedPrefsUtils;
import app.event2.EventBus2;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomepageManager {
    public Subscription homeSubscription;
    public static HomepageManager instance;

    /**
     * Changes only through setCurrentType. A resolved type equal to it posts no event.
     */
    public String currentType = "normal";

    /**
     * Filled on the first getHomePageType call and kept afterwards, so later online-switch changes
     * are not seen by this instance.
     */
    public String cachedHomePageType;


    public static HomepageManager getInstance() {
        if (instance == null) {
            instance = new HomepageManager();
        }
        return instance;
    }



    public void initHomePage() {
        String homePageType = getInstance().getHomePageType();

        final UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // A missing UserManager or a logged-out user requests nothing. A type other than
        // forcenative or native, such as the default "normal", also requests nothing.
        if (userManager == null || !userManager.isLogin()) {

        } else {
            if ("forcenative".equals(homePageType)) {
                requestNativeType();
            } else if ("native".equals(homePageType)) {
                requestHomeData();
            }
        }
    }

    public String getActiveUserExperimentId() {
        return OnlineSwitch.get("activeUserABExperimentId").getValue();
    }

    public JSONArray getUnsupportedFloors() {
        String json = OnlineSwitch.get("unsupportedFloors").getValue();
        // The built-in list is used only when the switch value is empty. A non-empty value must be
        // a JSON array string for parseArray.
        String value = TextUtils.isEmpty(json) ? "[\"bigPromotion2\",\"hot3\",\"jiugongge2\",\"dinghuohui\",\"tiantiantejia\",\"brandHeader\",\"brandItems\",\"newStorePre\",\"newStore\",\"hotareaGuide\",\"superbrand2\",\"postFreeCoupon\"]" : json;
        return JSON.parseArray(value);
    }

    /**
     * Returns true only when some floor with a valid sub-resource has key "isActiveUser" and no
     * floor with a valid sub-resource has an unsupported key. For example, floors
     * [{key:"isActiveUser", sub:["x"]}, {key:"hot3", sub:{elementId:"e"}}] give hasNewComer true
     * but isValid false, so the result is false. Floors whose sub-resource is missing or invalid
     * are skipped entirely, even when their key is unsupported.
     */
    public boolean hasValidFloors(JSONArray desc) {
        boolean hasNewComer = false;
        boolean isValid = true;

        JSONArray unsupportFloors = getUnsupportedFloors();

        // A null or empty floor list is never valid. This is why a null index result resolves to
        // "normal".
        if (desc == null || desc.size() == 0) {
            return false;
        }
        JSONObject floor;

        for (int i = 0; i < desc.size(); i++) {
            floor = desc.getJSONObject(i);
            if (floor != null) {
                Object subResource = floor.get("__sub_resource__");
                if (subResource != null && isValidSubResource(subResource)) {
                    String key = floor.getString("key");
                    // 判断是否合法的新客楼层
                    if (!hasNewComer && "isActiveUser".equals(key)) {
                        hasNewComer = true;
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_tab");
                        hitBuilder.setControlName("activeUser");
                        hitBuilder.send2();
                    }

                    // 判断老版本是否支持该楼层
                    if (unsupportFloors != null) {
                        // Matching keeps scanning without a break, and isValid can only go from
                        // true to false.
                        for (int j = 0; j < unsupportFloors.size(); j++) {
                            if (!TextUtils.isEmpty(key) && key.equals(unsupportFloors.getString(j))) {
                                isValid = false;
                            }
                        }
                    }
                }
            }
        }
        return hasNewComer && isValid;
    }

    /**
     * 判断sub_resource 是否正常
     *
     * @param subResource sub_resource 可能是数组或者对象
     */
    public final boolean isValidSubResource(Object subResource) {
        // A non-empty array or an object with a non-empty elementId is valid. An empty one, or any
        // other type such as a string, is not.
        if (subResource instanceof JSONArray) {
            JSONArray array = (JSONArray) subResource;
            // 非空即可以
            if (array.size() > 0) {
                return true;
            }
        } else if (subResource instanceof JSONObject) {
            JSONObject obj = (JSONObject) subResource;
            String ele = obj.getString("elementId");

            if (!TextUtils.isEmpty(ele)) {
                return true;
            }
        }
        return false;
    }

    public void requestNativeType() {
        cancelHomeSubscription();
        // An empty experiment id makes resolveHomeType emit "native" directly, with no network
        // call.
        String markExperimentId = getInstance().getForceNativeExperimentId();
        homeSubscription = HomeRepository.getInstance()
                .resolveHomeType(markExperimentId, "native")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unsubscribing after the single result leaves homeSubscription marked as
                        // unsubscribed, so a later cancelHomeSubscription has nothing to do.
                        unsubscribe();
                        logError(e);
                    }

                    @Override
                    public void onNext(String type) {
                        unsubscribe();
                        logHomePageType(type);
                        // With currentType "normal", a result "native" posts a switch event, while
                        // "normal" or an empty string posts nothing.
                        if (!TextUtils.isEmpty(type) && !type.equals(currentType)) {
                            EventBus2.getInstance("lst_switch_homepage_event").post(HomePageSwitchEvent.class, new HomePageSwitchEvent(type));
                        }
                    }
                });
    }

    public String getForceNativeExperimentId() {
        return OnlineSwitch.get("forcenativeABExperimentId").getValue();
    }

    public final void cancelHomeSubscription() {
        if (homeSubscription != null && !homeSubscription.isUnsubscribed()) {
            homeSubscription.unsubscribe();
        }
    }

    public String getStoredType() {
        // The key is prefixed with the user id, so each account keeps its own stored type. It
        // defaults to "normal" when nothing is stored.
        return SharedPrefsUtils.getPrefStringOr("sharepreferences_key_garsavex_file", UserInfoCache.getInstance().getUserId() + "key_homepage_type", "normal");
    }

    public void setStoredType(String storedType) {
        SharedPrefsUtils.putPrefString("sharepreferences_key_garsavex_file", UserInfoCache.getInstance().getUserId() + "key_homepage_type", storedType);
    }


    public void requestHomeData() {
        // Read up front and captured as final, so the flatMap step below can use it.
        final String markExperimentId = getInstance().getActiveUserExperimentId();

        cancelHomeSubscription();

        homeSubscription = HomeRepository.getInstance()
                .fetchHomeIndex()
                .flatMap(new Func1<JSONObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JSONObject result) {
                        JSONArray floors = null;
                        if (result != null) {
                            floors = result.getJSONArray("floors");
                            // The raw response is cached for GarsaVex, and the broadcast fires even
                            // when the result is null.
                            GarsaVex.putCache("native_home_memory_cachedata", result.toJSONString());
                        }
                        GarsaVex.emitBroadcast("TINY_NATIVE_HOMEPAGE_DATA_RESPONSE", null);
                        // hasValidFloors(null) is false, so a null result also ends in "normal".
                        if (hasValidFloors(floors)) {
                            //走分流
                            return HomeRepository.getInstance()
                                    .resolveHomeType(markExperimentId, "normal");
                        }
                        return Observable.just("normal");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        logError(e);
                    }

                    @Override
                    public void onNext(String type) {
                        unsubscribe();
                        logHomePageType(type);
                        if (!TextUtils.isEmpty(type) && !type.equals(currentType)) {
                            EventBus2.getInstance("lst_switch_homepage_event").post(HomePageSwitchEvent.class, new HomePageSwitchEvent(type));
                        }
                    }
                });

    }

    /**
     * Reads the "homePageType" switch once. An empty value is cached as "normal", so the switch is
     * not reread on later calls.
     */
    public String getHomePageType() {
        if (TextUtils.isEmpty(cachedHomePageType)) {
            String type = OnlineSwitch.get("homePageType").getValue();
            if (!TextUtils.isEmpty(type)) {
                cachedHomePageType = type;
            } else {
                cachedHomePageType = "normal";
            }
        }

        return cachedHomePageType;
    }


    public final void logError(Throwable e) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("homePageSwitch");
        hitBuilder.setControlName("getHomePageTypeError");
        hitBuilder.putProperty("exception", Log.getStackTraceString(e));
        hitBuilder.send2();
    }

    public final void logHomePageType(String type) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_tab");
        hitBuilder.setControlName("homepagetype");
        // "type" records the configured switch value, and "abtype" records the type the experiment
        // resolved to.
        hitBuilder.putProperty("type", getHomePageType());
        hitBuilder.putProperty("abtype", type);
        hitBuilder.send2();
    }


    public void setCurrentType(String type) {
        currentType = type;
    }

    public String getHomeContentUrl() {
        //首页楼层内容的 tpl 路径
        String url = OnlineSwitch.get("tinyHomeContentPageURL").getValue();
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            // 兜底 url
            return "app/lst-app/garsavex-js/homepage/homePage";
        }
    }
}
