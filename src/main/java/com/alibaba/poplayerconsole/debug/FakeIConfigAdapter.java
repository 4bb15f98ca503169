package com.alibaba.poplayerconsole.debug;

import com.alibaba.poplayer.norm.IConfigAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mock config source: answers the "configs" array of the mock json in place of the real source,
 * which it keeps so that the mock can be undone.
 */
public class FakeIConfigAdapter implements IConfigAdapter {

    public final IConfigAdapter mAdapter;
    public JSONObject mConfig;

    public FakeIConfigAdapter(IConfigAdapter adapter, JSONObject config) {
        mAdapter = adapter;
        mConfig = config;
    }

    @Override
    public String getConfigs() {
        JSONArray configs = mConfig == null ? null : mConfig.optJSONArray("configs");
        return configs == null ? "" : configs.toString();
    }
}
