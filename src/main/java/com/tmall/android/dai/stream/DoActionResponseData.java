package com.tmall.android.dai.stream;

import java.io.Serializable;
import java.util.Map;

/**
 * What the server (or the local fallback) answers for a scene's doAction: the action to take, its
 * business data, whether to trigger it and whether the user is tired of it.
 */
public class DoActionResponseData implements Serializable {
    public String scene;
    public String action;
    public Map<String, Object> bizData;
    public boolean needTrigger;
    public boolean isTired;
}
