package com.taobao.monitor.terminator.image;

import com.taobao.monitor.terminator.ApmGodEye;
import com.taobao.phenix.lifecycle.IPhenixLifeCycle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each image load of the image library to the monitor: request, finish, cancel and
 * error, with the image url.
 */
public class PhenixLifeCycleImpl implements IPhenixLifeCycle {

    private static Map<String, Object> values(String id, String url, Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("requestId", id);
        map.put("url", url);
        return map;
    }

    @Override
    public void onRequest(String id, String url, Map<String, Object> extra) {
        ApmGodEye.onStage("IMAGE", "onRequest", values(id, url, extra));
    }

    @Override
    public void onFinished(String id, String url, Map<String, Object> extra) {
        ApmGodEye.onStage("IMAGE", "onFinished", values(id, url, extra));
    }

    @Override
    public void onCancel(String id, String url, Map<String, Object> extra) {
        ApmGodEye.onStage("IMAGE", "onCancel", values(id, url, extra));
    }

    @Override
    public void onError(String id, String url, Map<String, Object> extra) {
        ApmGodEye.onError("IMAGE", "onError", url, values(id, url, extra));
    }
}
