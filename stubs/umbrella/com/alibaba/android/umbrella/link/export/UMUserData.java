// Stand-in for the Umbrella link monitor's user data (com.alibaba.android.umbrella.link.export.UMUserData):
// the key/value args that go with a logged error.
package com.alibaba.android.umbrella.link.export;

import java.util.HashMap;
import java.util.Map;

public class UMUserData {
    public final Map<String, Object> args = new HashMap<>();

    public static UMUserData fromArg(String key, Object value) {
        return new UMUserData().putArg(key, value);
    }

    public UMUserData putArg(String key, Object value) {
        if (key != null) {
            args.put(key, value);
        }
        return this;
    }
}
