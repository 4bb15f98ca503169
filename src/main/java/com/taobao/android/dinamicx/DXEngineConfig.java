package com.taobao.android.dinamicx;

/**
 * Settings of one engine: its business name, downgrade type and whether rendered pipelines are
 * cached.
 */
public class DXEngineConfig {

    public static final String DEFAULT_BIZTYPE = "default_bizType";

    final String bizType;
    final int downgradeType;
    final boolean usePipelineCache;

    private DXEngineConfig(Builder builder) {
        this.bizType = builder.bizType;
        this.downgradeType = builder.downgradeType;
        this.usePipelineCache = builder.usePipelineCache;
    }

    public String getBizType() {
        return bizType;
    }

    public int getDowngradeType() {
        return downgradeType;
    }

    public boolean isUsePipelineCache() {
        return usePipelineCache;
    }

    public static class Builder {
        private final String bizType;
        private int downgradeType;
        private boolean usePipelineCache = true;

        /** A null or empty business name takes the default one. */
        public Builder(String bizType) {
            this.bizType = bizType == null || bizType.length() == 0 ? DEFAULT_BIZTYPE : bizType;
        }

        public Builder withDowngradeType(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public Builder withUsePipelineCache(boolean usePipelineCache) {
            this.usePipelineCache = usePipelineCache;
            return this;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(this);
        }
    }
}
