package com.taobao.message.kit.provider;

/**
 * Pinyin of names, for search and sorting.
 */
public interface PinYinProvider {
    String getFullPinyin(String name);

    String getSimplePinyin(String name);

    boolean pinyinCompare(String input, String source);
}
