package com.taobao.android.behavix.feature;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.internal.SdkContext;

/**
 * A feature pipeline: from a trigger (a stored user action) it makes one feature, saves it and
 * broadcasts it in the app, then tells its listener. pipeline holds the pipeline's config.
 */
public abstract class BaseFeature {
    public static final String ACTION_FEATURE = "com.taobao.android.behavix.feature";

    public final JSONObject initParams;

    public BaseFeature(JSONObject pipeline) {
        this.initParams = pipeline;
    }

    public JSONObject getInitParams() {
        return initParams;
    }

    public abstract String getFeatureName();

    public abstract JSONObject generateFeature(JSONObject trigger);

    /** Runs the pipeline for one trigger; false when it does not apply. */
    public abstract boolean execute(JSONObject trigger, FeatureListener listener);

    public void preGenerate(JSONObject trigger) {
    }

    public void postGenerate(JSONObject trigger, JSONObject featureContent) {
    }

    /** Sends the feature to the app's local receivers; false when there is nothing to send. */
    public boolean broadcastFeature(JSONObject trigger, JSONObject featureContent) {
        if (featureContent == null || featureContent.size() == 0) {
            return false;
        }
        Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_FEATURE);
        intent.putExtra("featureName", getFeatureName());
        intent.putExtra("featureContent", featureContent.toJSONString());
        if (trigger != null) {
            intent.putExtra("trigger", trigger.toJSONString());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }

    /** The event args the listener gets: the trigger's action and the feature. */
    public JSONObject getInternalEventArgs(JSONObject trigger, JSONObject featureContent) {
        if (trigger == null || featureContent == null) {
            return null;
        }
        JSONObject args = new JSONObject();
        args.put("featureName", getFeatureName());
        args.put("scene", trigger.getString("scene"));
        args.put("actionType", trigger.getString("actionType"));
        args.put("actionName", trigger.getString("actionName"));
        args.put("bizId", trigger.getString("bizId"));
        args.put("sessionId", trigger.getString("sessionId"));
        args.put("feature", featureContent);
        return args;
    }

    public void onFeatureComplete(JSONObject eventArgs, FeatureListener listener) {
        if (listener != null && eventArgs != null) {
            listener.onFeatureComplete(getFeatureName(), eventArgs);
        }
    }
}
