/*
 * Supplies the bottom tab bar model, preferring a server config cached in shared preferences and
 * falling back to the one bundled in app assets. getTabModel reads the cached JSON; validateModel
 * rejects it unless every tab has a URL and starts prefetching icons; otherwise loadTabModel
 * parses the bundled "tcc_tabbar" property. fetchTabConfig queries the server and stores the
 * returned model under the same preference key that readCachedModel reads, so a fetched config
 * takes effect on the next getTabModel call. Icons are fetched asynchronously through UiImageUtil,
 * and a tab whose icons are not yet on disk shows built-in asset icons for now.
 */
package app.tabs.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.main.tcc.tab.TabListModel;
import com.alibaba.wireless.lstretailer.main.tcc.tab.TabListModel.TccTabModel;

import app.core.SharedPrefsUtils;
import app.log.Logger2;
import app.service2.Services;
import app.tracking2.PageTracker;
import app.uiconfig.UiConfigStore;
import app.uiconfig.UiImageUtil;
import app.util2.CollectionUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TabConfigManager {

    /**
     * Created lazily on the first getInstance call.
     */
    public static TabConfigManager instance;

    /**
     * Holds the in-flight fetch, so a new fetch can cancel the previous one.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();


    public static TabConfigManager getInstance() {
        if (null == instance) {
            instance = new TabConfigManager();
        }
        return instance;
    }

    /**
     * Any parse failure yields an empty TabListModel instead of throwing.
     */
    public TabListModel loadTabModel(Context context) {
        String jsonContent = UiConfigStore.getInstance().readProperty(context, "tcc_tabbar", null);
        try {
            return JSON.parseObject(jsonContent, TabListModel.class);
        } catch (Exception ex) {
            return new TabListModel();
        }
    }

    /**
     * For each tab whose normal or selected icon is not yet local, downloading starts and the tab
     * then falls back to built-in icons.
     */
    public void prefetchTabImages(TabListModel model){
        for (int i = 0; i < model.tabList.size(); i++) {
            TccTabModel tabModel = model.tabList.get(i);
            boolean normalImageDownload = UiImageUtil.isLocalReady(tabModel.normalImage);
            boolean selectedImageDownload = UiImageUtil.isLocalReady(tabModel.selectedImage);
            if (!(normalImageDownload && selectedImageDownload)) {
                downloadTabIcons(tabModel);
                // Must come after downloadTabIcons, because it overwrites the image fields with
                // asset paths and the remote URLs would be lost for the download.
                applyDefaultIcons(tabModel);
            }
        }
    }

    /**
     * A cached model is used only if it parses, has tabs and every tab has a URL; in all other
     * cases the bundled config is loaded.
     */
    public TabListModel getTabModel(Context context) {
        TabListModel model = readCachedModel();
        model = validateModel(context,model);

        if (null == model) {
            //如果配置的Tab不完整，从本地加载
            model = loadTabModel(context);
            return model;
        } else {
            //如果配置的Tab完整
            return model;
        }
    }

    /**
     * Returns null for a null model or for a tab without a URL. Otherwise icon prefetching starts
     * as a side effect and the same model is returned.
     */
    public final TabListModel validateModel(Context context,TabListModel model){
        //检查url配置是否完整
        if(null == model){
            return null;
        }

        if(!hasAllUrls(model)){
            return null;
        }

        prefetchTabImages(model);

        return model;
    }

    /**
     * Returns null when the preference is absent or empty, fails to parse, or holds no tabs.
     * getPreference already turns an empty string into the null default.
     */
    public TabListModel readCachedModel(){
        String value = UiConfigStore.getInstance().getPreference("lst_ui_config", "tcc_tabbar", null);
        if (value == null) {
            return null;
        }

        TabListModel model;
        try {
            model = JSON.parseObject(value, TabListModel.class);
        } catch (Exception ex) {
            return null;
        }
        if (null == model || CollectionUtils.isEmptyCollection(model.tabList)) {
            return null;
        }
        return model;
    }

    /**
     * A null tab entry counts as a missing URL. An empty list passes, but readCachedModel rejects
     * empty lists before this runs.
     */
    public final boolean hasAllUrls(TabListModel model) {
        for (int i = 0; i < model.tabList.size(); i++) {
            TabListModel.TccTabModel tabModel = model.tabList.get(i);
            if (null == tabModel || TextUtils.isEmpty(tabModel.url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks icons by tab name, and unknown names get the home icons. The same object is changed
     * and returned.
     */
    public TccTabModel applyDefaultIcons(TccTabModel tabModel) {
        if ("home".equals(tabModel.name)) {
            tabModel.normalImage = "asset:///downbar_home.png";
            tabModel.selectedImage = "asset:///downbar_home_hl.png";
        } else if ("category".equals(tabModel.name)) {
            tabModel.normalImage = "asset:///downbar_classify.png";
            tabModel.selectedImage = "asset:///downbar_classify_hl.png";
        } else if ("cart".equals(tabModel.name)) {
            tabModel.normalImage = "asset:///downbar_receipt.png";
            tabModel.selectedImage = "asset:///downbar_receipt_hl.png";
        } else if ("me".equals(tabModel.name)) {
            tabModel.normalImage = "asset:///downbar_my.png";
            tabModel.selectedImage = "asset:///downbar_my_hl.png";
        }else{
            tabModel.normalImage = "asset:///downbar_home.png";
            tabModel.selectedImage = "asset:///downbar_home_hl.png";
        }
        return tabModel;
    }

    /**
     * Only icons that are not already local are requested. The log line is written as soon as the
     * asynchronous downloads start, not when they finish.
     */
    public final void downloadTabIcons(TccTabModel tabModel) {
        boolean normalImageDownload = UiImageUtil.isLocalReady(tabModel.normalImage);
        if (!normalImageDownload) {
            UiImageUtil.cacheImage(tabModel.normalImage);
        }

        boolean selectedImageDownload = UiImageUtil.isLocalReady(tabModel.selectedImage);
        if (!selectedImageDownload) {
            UiImageUtil.cacheImage(tabModel.selectedImage);
        }

        Logger2.info("UIConfigUtil", "DownLoadBottomImageSuccess");
    }

    public void fetchTabConfig(final ResultCallback callback) {

        // Cancels any earlier request so only the latest response is handled. An unsubscribed
        // CompositeSubscription takes no further subscriptions, so a new one replaces it.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        subscriptions = new CompositeSubscription();
        // The network call runs on an IO thread and the results are delivered on the main thread.
        subscriptions.add(Services.getNetService().getService(TabConfigApi.class).queryTabConfig().subscribeOn(Schedulers.io())//后台线程取数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onNext(JSONObject object) {
                        // The cache changes only when the response carries a non-null "model"
                        // object; otherwise the stored config is left as it is.
                        if (object != null && object.containsKey("model") && object.getJSONObject("model") != null) {

                            String jsonString = object.getJSONObject("model").toJSONString();
                            if (!TextUtils.isEmpty(jsonString)) {

                                // This writes the key that readCachedModel later reads through
                                // UiConfigStore.getPreference.
                                SharedPrefsUtils.putPrefString("lst_ui_config", "tcc_tabbar", jsonString);

                                TabListModel model = JSON.parseObject(jsonString, TabListModel.class);
                                Logger2.info("UIConfigUtil", "fetchBottomBarModelSuccess");
                                if (model != null) {
                                    // Applying a model only downloads its icons; the tabs on
                                    // screen are not rebuilt here.
                                    applyModel(TabConfigManager.this, model);

                                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("BottomBar");
                                    builder.putProperty("TabListModel", jsonString);
                                    builder.send2();
                                }
                            }
                        }
                        // The callback runs after each response, whether or not it held a usable
                        // model. onError also runs it, and onCompleted does not, so if the call
                        // completes without emitting, the callback never runs.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }));
    }

    public static void applyModel(TabConfigManager manager, TabListModel model) {
        //拉取图标
        manager.downloadTabImages(model);

    }

    /**
     * Same per-icon check as downloadTabIcons, applied to every tab, but without replacing icons
     * with defaults.
     */
    public final void downloadTabImages(TabListModel model){
        for (int i = 0; i < model.tabList.size(); i++) {
            TccTabModel tabModel = model.tabList.get(i);
            boolean normalImageDownload = UiImageUtil.isLocalReady(tabModel.normalImage);
            if (!normalImageDownload) {
                UiImageUtil.cacheImage(tabModel.normalImage);
            }

            boolean selectedImageDownload = UiImageUtil.isLocalReady(tabModel.selectedImage);
            if (!selectedImageDownload) {
                UiImageUtil.cacheImage(tabModel.selectedImage);
            }
        }

        Logger2.info("UIConfigUtil", "DownLoadBottomImageSuccess");
    }
}
