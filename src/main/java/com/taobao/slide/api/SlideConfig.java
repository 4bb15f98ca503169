package com.taobao.slide.api;

/**
 * Slide's start-up settings: the config environment, the app version and the app key that the
 * load entry starts with. The SDK ships its builder under the short name b_2 (a(env), b(version),
 * a(appKey), a() to build).
 */
public class SlideConfig {

    public enum ENV {
        ONLINE, PREPARE, TEST
    }

    public ENV env = ENV.ONLINE;
    public String appVersion;
    public String appKey;

    public static class b_2 {
        private final SlideConfig config = new SlideConfig();

        public b_2 a(ENV env) {
            config.env = env;
            return this;
        }

        public b_2 b(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public b_2 a(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public SlideConfig a() {
            return config;
        }
    }
}
