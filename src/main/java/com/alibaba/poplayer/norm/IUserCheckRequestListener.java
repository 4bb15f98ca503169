package com.alibaba.poplayer.norm;

import java.util.Map;

/**
 * Answer of a user check: whether the popup may show, and what the check returned (kept as the
 * request's pop-check response).
 */
public interface IUserCheckRequestListener {
    void onFinished(boolean canPop, Map<String, Object> result);
}
