package com.taobao.message.kit.network;

import java.util.Map;

/**
 * Result of a network request: a result code (200 success) and its data.
 */
public interface IResultListener {
    void onResult(int resultCode, Map<String, Object> result);
}
