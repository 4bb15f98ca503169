/*
 * Builds the default AliWeex configuration used when the initializer builder receives none. One
 * shared config adapter forwards lookups to OrangeConfig. The adapters for images, HTTP, events,
 * navigation bar and user module are created fresh on each call.
 */
package app.weex;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.taobao.orange.OrangeConfig;

import app.weex.adapter.EventModuleAdapter;
import app.weex.adapter.NavigationBarModuleAdapter;
import app.weex.adapter.UserModuleAdapter;

import java.util.Map;

public class WeexConfigFactory {
    /**
     * Shared by every config from createConfig. Both lookups go straight to the OrangeConfig
     * singleton, and checkMode reports false for any mode string.
     */
    public static IConfigAdapter configAdapter = new IConfigAdapter() {
        @Override
        public String getConfig(String s, String s1, String s2) {
            return OrangeConfig.getInstance().getConfig(s, s1, s2);
        }

        @Override
        public Map<String, String> getConfigs(String s) {
            return OrangeConfig.getInstance().getConfigs(s);
        }

        @Override
        public boolean checkMode(String s) {
            return false;
        }
    };
    /**
     * Each call returns a new Config whose adapter instances are not shared with earlier calls,
     * except configAdapter. It also requests the WeexEagle native library.
     */
    public static AliWeex.Config createConfig() {
        return new AliWeex.Config.Builder()
                .setConfigAdapter(configAdapter)
                .setImgLoaderAdapter(new WXImgLoaderAdapter())
                .setHttpAdapter(new WXHttpAdapter())
                .setEventModuleAdapter(new EventModuleAdapter())
                .setNavigationBarModuleAdapter(new NavigationBarModuleAdapter())
                .setUserModuleAdapter(new UserModuleAdapter())
                .addNativeLibrary("WeexEagle")
                .build();
    }
}
