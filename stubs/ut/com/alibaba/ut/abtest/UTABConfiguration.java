// Stand-in for the UT A/B-test SDK (com.alibaba.ut.abtest): the settings given to initializeSync.
package com.alibaba.ut.abtest;

public class UTABConfiguration {
    public boolean debugEnable;
    public UTABEnvironment environment = UTABEnvironment.Product;
    public UTABMethod method = UTABMethod.Pull;

    public static class Builder {
        private final UTABConfiguration configuration = new UTABConfiguration();

        public Builder setDebugEnable(boolean enable) {
            configuration.debugEnable = enable;
            return this;
        }

        public Builder setEnvironment(UTABEnvironment environment) {
            configuration.environment = environment;
            return this;
        }

        public Builder setMethod(UTABMethod method) {
            configuration.method = method;
            return this;
        }

        public UTABConfiguration create() {
            return configuration;
        }
    }
}
