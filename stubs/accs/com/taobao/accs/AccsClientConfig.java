// Stand-in for the ACCS push SDK (com.taobao.accs): a client's app key and tag.
package com.taobao.accs;

public class AccsClientConfig {
    public String appKey;
    public String tag;

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (config.appKey == null || config.appKey.isEmpty()) {
                throw new AccsException("appkey null");
            }
            if (config.tag == null) {
                config.tag = "default";
            }
            return config;
        }
    }
}
