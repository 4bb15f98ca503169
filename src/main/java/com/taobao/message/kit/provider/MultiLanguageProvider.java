package com.taobao.message.kit.provider;

/**
 * Translated texts by key.
 */
public interface MultiLanguageProvider {
    String getString(String key, String defaultValue);
}
