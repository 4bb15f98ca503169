package com.tmall.android.dai.internal.config;

/**
 * Keeps the SDK's config: loads it, takes updates and answers each model's config.
 */
public interface ConfigService {

    void syncConfig();

    void setBaseConfigCheckListener(BaseConfigCheckSuccessListener listener);

    void handleConfigUpdate(String config);

    String getModelConfig(String modelName);

    void handleMockConfig(String mockData);
}
