/*
 * Starts the HA adapter with a config filled in by HaBuilder. start resolves the user nick, starts
 * the adapter with the crash reporter plugin, records boot paths with the current time, removes
 * four plugins, then starts the adapter a second time with the same config.
 */
package app.platform.feature.init.sdk.ha;

import android.app.Application;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;

public class HaStarter {
    public String[] bootPaths;
    /**
     * The builder writes straight into this config, so build returns a starter whose settings are
     * already in place.
     */
    public AliHaConfig config = new AliHaConfig();

    /**
     * While this stays null, start uses its argument or the nick set through the builder.
     */
    public UserNickProvider userNickProvider = null;

    /**
     * A userNickProvider, when set, overrides any nick given through HaBuilder.setUserNick; else a
     * non-empty userNick does.
     */
    public void start(String userNick){
        if (null != userNickProvider) {
            config.userNick = userNickProvider.getUserNick();
        } else if (null != userNick && userNick.length() > 0) {
            config.userNick = userNick;
        }
        AliHaAdapter
                .getInstance()
                .startWithPlugin(config, Plugin.crashreporter);
        // Boot paths are recorded only when the array is non-null and non-empty, stamped with the
        // time of this call.
        if (null != bootPaths && bootPaths.length > 0) {
            AliHaAdapter
                    .getInstance()
                    .telescopeService
                    .setBootPath(bootPaths, System.currentTimeMillis());
        }
        // These removals run after the plugin start and before the final start, so that start runs
        // without these four plugins.
        AliHaAdapter
                .getInstance()
                .removePugin(Plugin.crashreporter);
        AliHaAdapter
                .getInstance()
                .removePugin(Plugin.ut);
        AliHaAdapter
                .getInstance()
                .removePugin(Plugin.onlineMonitor);
        AliHaAdapter
                .getInstance()
                .removePugin(Plugin.tlog);
        AliHaAdapter
                .getInstance()
                .start(config);
    }

    public static class HaBuilder{
        public HaStarter starter = new HaStarter();

        public HaBuilder setApplication(Application application){
            starter.config.application = application;
            // The same application object serves as both the application and the context.
            starter.config.context = application;
            return this;
        }

        public HaBuilder setAppVersion(String appVersion){
            starter.config.appVersion = appVersion;

            return this;
        }

        public HaBuilder setChannel(String channel){
            starter.config.channel = channel;

            return this;
        }

        public HaBuilder setUserNick(String userNickNick){
            starter.config.userNick = userNickNick;

            return this;
        }

        public HaBuilder setAppKey(String appKey){
            starter.config.appKey = appKey;

            return this;
        }

        public HaStarter build(){
            return starter;
        }
    }

    public interface UserNickProvider {
        String getUserNick();
    }
}
