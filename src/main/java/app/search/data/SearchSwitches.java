package app.search.data;

import app.orange.config.ConfigService2;
import app.service3.ServiceManager;

/**
 * Switches of the search result list read from the search config namespace: the waterfall
 * (staggered two-column) layout and its templates. Off when the config service or the key is absent.
 */
public class SearchSwitches {

    public static final String NAMESPACE = "lst_search_config";
    public static final String KEY_WATERFALL = "search_waterfall_enabled";

    public static SearchSwitches instance;

    public static SearchSwitches getInstance() {
        if (instance == null) {
            instance = new SearchSwitches();
        }
        return instance;
    }

    public boolean isEnabled(String key) {
        ConfigService2 configService = ServiceManager.getOrCreate(ConfigService2.class);
        if (configService == null) {
            return false;
        }
        return "true".equalsIgnoreCase(configService.getConfig(NAMESPACE, key, null));
    }

    /** The result list lays out its offers in a staggered grid. */
    public boolean isStaggeredLayoutEnabled() {
        return isEnabled(KEY_WATERFALL);
    }

    /** The offers use the waterfall scene's templates, which go with the staggered grid. */
    public boolean isWaterfallEnabled() {
        return isEnabled(KEY_WATERFALL);
    }
}
