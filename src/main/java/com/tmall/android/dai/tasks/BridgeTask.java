package com.tmall.android.dai.tasks;

/**
 * DAI's bridge task: a model's script calls into the app by key with a string parameter, and the
 * app's listener answers with a string.
 */
public class BridgeTask {

    public interface OnBridgeListener {

        String invoke(String key, String param);

    }
}
