// Stand-in for com.taobao.phenix.lifecycle.IPhenixLifeCycle (Phenix image library): told of each
// image request's start, finish, cancel and error.
package com.taobao.phenix.lifecycle;

import java.util.Map;

public interface IPhenixLifeCycle {
    void onRequest(String id, String url, Map<String, Object> extra);

    void onFinished(String id, String url, Map<String, Object> extra);

    void onCancel(String id, String url, Map<String, Object> extra);

    void onError(String id, String url, Map<String, Object> extra);
}
