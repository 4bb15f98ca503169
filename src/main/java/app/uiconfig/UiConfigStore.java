/*
 * Reads UI configuration from the bundled "lst_ui_config" asset as a properties file and from
 * named shared preferences. Its constructor subscribes to config-change events: a "tabbar" module
 * triggers a bottom bar request and a "splash" module triggers a splash request. The instance is
 * created lazily, so the subscription exists only after the first getInstance call.
 */
package app.uiconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.lst.business.task.OrangeConfigChangeTask;

import app.log.Logger2;
import app.rx.DefaultErrorSubscriber;
import app.util3.AppContext;
import app.bridge.IoUtils2;
import app.event2.EventBus2;

import java.io.InputStreamReader;
import java.util.Properties;

import splash.config.SplashManager;
import tabbar.config.BottomBarManager;

public class UiConfigStore {

    public static UiConfigStore instance;

    /**
     * Each instance adds its own subscription; getInstance keeps this to one while the static
     * field holds it.
     */
    public UiConfigStore() {
            EventBus2.getDefault().subscribe3(OrangeConfigChangeTask.ConfigUpdateEvent.class, new DefaultErrorSubscriber<OrangeConfigChangeTask.ConfigUpdateEvent>() {
                @Override
                public void onNext(OrangeConfigChangeTask.ConfigUpdateEvent event) {
                    // The two module checks are independent, and a single event can match at most
                    // one of them.
                    if (event != null && event.entity != null && event.entity.module != null) {
                        if ("tabbar".equals(event.entity.module)) {
                            // 更新本地Tab配置
                            BottomBarManager.getInstance().requestBottomBar();
                            Logger2.info("UIConfigUtil", "startQueryBottomBarModel");
                        }
                        if("splash".equals(event.entity.module)){
                            //更新启动页
                            SplashManager.getInstance().requestSplash();
                            Logger2.info("UIConfigUtil", "startQuerySplashBarModel");
                        }
                    }
                }
            });
    }

    public static UiConfigStore getInstance() {
        if (null == instance) {
            instance = new UiConfigStore();
        }
        return instance;
    }

    /**
     * Opens and parses the whole asset, read as UTF-8, on every call. A missing key, an empty
     * value or any read failure returns defaultValue, and the reader is closed in every case.
     */
    public String readProperty(Context context, String keyName, String defaultValue) {
        Properties properties = new Properties();

        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("lst_ui_config"), "UTF-8");
            properties.load(inputStreamReader);
            String keyValue = properties.getProperty(keyName);
            if (TextUtils.isEmpty(keyValue)) {
                return defaultValue;
            } else {
                return keyValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            //关闭
            if (inputStreamReader != null) {
                IoUtils2.closeQuietly(inputStreamReader);
            }
        }
    }

    /**
     * An empty stored string counts as absent. Example: a stored "" with default null returns
     * null.
     */
    public String getPreference(String name, String key, String defaultValue) {
        SharedPreferences preferences = AppContext.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        String value = null;
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }

        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            return value;
        }
    }
}
