/*
 * Decides which bottom tabs the scanner screen shows. A remote config lists scenes, and those
 * marked isCircle are gated by a crowd check. The check's result comes first from a
 * SharedPreferences cache and then from a network call, and each result is stored as a boolean per
 * scene in sceneEnabled. getBottomTabs parses the tab list from another remote config and removes
 * every tab whose scene is explicitly disabled. subscribeStatus starts a refresh at once and again
 * on each IntValue event with value 3.
 */
package barcode.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.BarcodeTabLayout;
import com.taobao.orange.OrangeConfig;

import app.core.SharedPrefsUtils;
import app.rx.DefaultErrorSubscriber;
import app.event.AppEventBus;
import app.service2.Services;
import app.status.IntValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BottomTabConfig {

    /**
     * Maps each scene name to an enabled flag. It is written from the Rx io thread and read by tab
     * building, which is why it has the synchronized wrapper. A missing entry counts as enabled in
     * getBottomTabs.
     */
    public static Map<String, Boolean> sceneEnabled = Collections.synchronizedMap(new HashMap<String, Boolean>());

    public static void saveCrowdResult(@NonNull JSONObject result,@NonNull JSONObject crowdConfig){
        parseAndStoreResult(result, crowdConfig);
    }

    public static Observable cachedCrowdObservable(@NonNull JSONObject crowdConfig){
        return  loadCachedCrowd(crowdConfig);
    }

    @NonNull
    public static void parseAndStoreResult(@NonNull JSONObject result, JSONObject crowdConfig) {
        if(result != null){
            cacheCrowdResult(result, crowdConfig);
            if(result.containsKey("data")){
               result =  result.getJSONObject("data");
            }
            if(result.containsKey("2019122000")){
                result = result.getJSONObject("2019122000").getJSONObject("data");
                // getBooleanValue yields false when result is missing, so a code block without it
                // disables the scene.
                sceneEnabled.put(crowdConfig.getString("scene"), result.getBooleanValue("result"));
            }
        }
    }

    /**
     * Asks the tac service to evaluate the configured crowd, sending the params as a JSON string,
     * e.g. {"crowdById":"205418","crowdType":"auge"}.
     */
    public static Observable<JSONObject> requestCrowd(@NonNull final JSONObject crowdConfig){

        Map<String, String> params = new HashMap<>();
        params.put("crowdById", crowdConfig.getString("crowdById"));
        params.put("crowdType", "auge");

        return Services.getNetService().create(TacApi.class).executeTac("2019122000",JSON.toJSONString(params));
    }


    public static Observable fetchCrowd(JSONObject item){

       return requestCrowd(item);
    }

    public static void subscribeStatus(){
        refreshCrowdScenes();
        AppEventBus.getDefault().subscribe(IntValue.class, new DefaultErrorSubscriber<IntValue>(){
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                if(intValue.value == 3){
                    refreshCrowdScenes();
                }
            }
        });
    }

    public static Map getSceneEnabled() {
        return sceneEnabled;
    }

    /**
     * Reads the list of gated scenes from remote config; when none is set, the default gates
     * comparePrice on crowd 205418.
     */
    public static String getBottomTabConfig() {
        return  OrangeConfig.getInstance().getConfig("lst_barcode_cargo"
                , "bottom_tab_circle_config", "[{\n" +
                "    \"isCircle\":\"true\",\n" +
                "    \"crowdById\":\"205418\",\n" +
                "    \"scene\":\"comparePrice\"    \n" +
                "}]");
    }

    /**
     * Stores the raw response JSON under the crowdById key in the lst_barcode_cargo preferences;
     * readCachedString reads that same key.
     */
    public static void  cacheCrowdResult(JSONObject result, JSONObject crowdConfig){
        SharedPrefsUtils.putPrefString("lst_barcode_cargo", crowdConfig.getString("crowdById")
                , result.toJSONString());
    }

    public static void refreshCrowdScenes(){
        // The config is parsed once, when the chain is built, so retries replay the same list
        // instead of reading the remote config again.
        Observable.from(JSON.parseArray(getBottomTabConfig(), JSONObject.class)).filter(new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject item) {
                // Scenes whose isCircle is not true are enabled outright and stop here. Only
                // circle scenes go on to the crowd check.
                boolean isCircle = item.getBooleanValue("isCircle");
                if(!isCircle){
                    getSceneEnabled().put(item.getString("scene"), true);
                }
                return isCircle;
            }
        }).flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
            @Override
            public Observable<JSONObject> call(final JSONObject crowdConfig) {

                // Applies any cached result first, so tabs reflect the last known answer before
                // the network replies; this rewrites the cache with the same content. The step
                // passes the config on whether or not a cache exists.
                return cachedCrowdObservable(crowdConfig).map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject o) {
                        if(o != null) {
                            saveCrowdResult(o, crowdConfig);
                        }
                        return crowdConfig;
                    }
                });

            }
        }).flatMap(new Func1<JSONObject, Observable<?>>() {
            @Override
            public Observable<?> call(final JSONObject crowdConfig) {

                // A fresh result overwrites both sceneEnabled and the cache for this scene.
                return fetchCrowd(crowdConfig).map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject result) {
                        if(result != null) {
                            saveCrowdResult(result, crowdConfig);
                        }
                        return result;
                    }
                }) ;
            }
        }).subscribeOn(Schedulers.io()).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        return Observable.timer(5000, TimeUnit.MILLISECONDS);
                    }
                });
            }
        }).subscribe(new DefaultErrorSubscriber());
    }

    @NonNull
    public static Observable<JSONObject> loadCachedCrowd(final JSONObject config) {
        Observable<JSONObject> observable = null;
        String crowdString = readCachedString(config);
        if(!TextUtils.isEmpty(crowdString)){
            observable = Observable.just(JSON.parseObject(crowdString));
        }else{
            observable = Observable.just(null);
        }
        return observable;
    }

    public static String readCachedString(JSONObject config){
        return SharedPrefsUtils.getPrefString("lst_barcode_cargo", config.getString("crowdById"));
    }


    public static List<BarcodeTabLayout.TabInfo> getBottomTabs(){
        // Tab list from remote config. The built-in default lists five scenes, of which scan,
        // comparePrice and more have showTab true.
        String config  = OrangeConfig.getInstance().getConfig("lst_barcode_cargo"
                , "new_scan_bottom_tab", "[\n" +
                        "{\n" +
                        "\"scene\":\"scan\",\n" +
                        "\"text\":\"扫条码补货\",\n" +
                        "\"refUrl\":\"\",\n" +
                        "\"scanType\":[\"barcode\",\"qrcode\"],\n" +
                        "\"tip\":\"请扫条形码/二维码\" ,\n" +
                        "\"showTab\":true,\n" +
                        "\"showEdit\":true,\n" +
                        "\"tabImgUrl\":\"https://img.alicdn.com/tfs/TB1EWUdrqNj0u4jSZFyXXXgMVXa-302-88.png\"\n" +
                        "},\n" +
                        "{\n" +
                        "\"scene\":\"barter\",\n" +
                        "\"text\":\"扫条码补货\",\n" +
                        "\"refUrl\":\"\",\n" +
                        "\"scanType\":[\"barcode\"],\n" +
                        "\"tip\":\"请扫条形码\",\n" +
                        "\"showTab\":false,\n" +
                        "\"showEdit\":true\n" +
                        "},\n" +
                        "{\n" +
                        "\"scene\":\"comparePrice\",\n" +
                        "\"text\":\"拍单据比价\",\n" +
                        "\"tabName\":\"com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment\",\n" +
                        "\"showTab\":true,\n" +
                        "\"showEdit\":false\n" +
                        "},\n" +
                        "{\n" +
                        "\"scene\":\"inbound\",\n" +
                        "\"tabName\":\"com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment\",\n" +
                        "\"showTab\":false,\n" +
                        "\"showEdit\":false\n" +
                        "},\n" +
                        "{\n" +
                        "\"scene\":\"more\",\n" +
                        " \"text\":\"更多功能\",\n" +
                        " \"showTab\":true\n" +
                        "}\n" +
                        "]");

        List<BarcodeTabLayout.TabInfo> taps = null;
        // If the config text is malformed, parsing throws and the same built-in list is used
        // instead.
        try{
            taps = JSON.parseArray(config, BarcodeTabLayout.TabInfo.class);
        }catch (Exception e){
          taps = JSON.parseArray("[\n" +
                  "{\n" +
                  "\"scene\":\"scan\",\n" +
                  "\"text\":\"扫条码补货\",\n" +
                  "\"refUrl\":\"\",\n" +
                  "\"scanType\":[\"barcode\",\"qrcode\"],\n" +
                  "\"tip\":\"请扫条形码/二维码\" ,\n" +
                  "\"showTab\":true,\n" +
                  "\"showEdit\":true,\n" +
                  "\"tabImgUrl\":\"https://img.alicdn.com/tfs/TB1EWUdrqNj0u4jSZFyXXXgMVXa-302-88.png\"\n" +
                  "},\n" +
                  "{\n" +
                  "\"scene\":\"barter\",\n" +
                  "\"text\":\"扫条码补货\",\n" +
                  "\"refUrl\":\"\",\n" +
                  "\"scanType\":[\"barcode\"],\n" +
                  "\"tip\":\"请扫条形码\",\n" +
                  "\"showTab\":false,\n" +
                  "\"showEdit\":true\n" +
                  "},\n" +
                  "{\n" +
                  "\"scene\":\"comparePrice\",\n" +
                  "\"text\":\"拍单据比价\",\n" +
                  "\"tabName\":\"com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment\",\n" +
                  "\"showTab\":true,\n" +
                  "\"showEdit\":false\n" +
                  "},\n" +
                  "{\n" +
                  "\"scene\":\"inbound\",\n" +
                  "\"tabName\":\"com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment\",\n" +
                  "\"showTab\":false,\n" +
                  "\"showEdit\":false\n" +
                  "},\n" +
                  "{\n" +
                  "\"scene\":\"more\",\n" +
                  " \"text\":\"更多功能\",\n" +
                  " \"showTab\":true\n" +
                  "}\n" +
                  "]",BarcodeTabLayout.TabInfo.class);
        }

        // Removes tabs whose scene is explicitly false in sceneEnabled. Scenes with no entry stay,
        // so every listed tab is kept before any crowd result arrives; e.g. a false for
        // comparePrice removes only that tab.
        if(taps != null){
            Iterator<BarcodeTabLayout.TabInfo> iterator =  taps.iterator();
            while (iterator.hasNext()){
                BarcodeTabLayout.TabInfo tabInfo = iterator.next();
                if(sceneEnabled.get(tabInfo.scene) != null && sceneEnabled.get(tabInfo.scene) == false){
                    iterator.remove();
                }
            }
        }

        return taps;
    }

    /**
     * Matches the first scene in the built-in tab list.
     */
    public static String getDefaultScene(){
        return "scan";
    }

}
