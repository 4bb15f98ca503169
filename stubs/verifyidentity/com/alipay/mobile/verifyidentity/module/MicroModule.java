package com.alipay.mobile.verifyidentity.module;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the verify-identity SDK's MicroModule: one step of a verification (fingerprint,
 * password, face...). The engine creates it with the verify id, token and its name, starts it, and
 * takes its result when it finishes; the module's pages close with it.
 */
public abstract class MicroModule {

    private final String uniqueId = UUID.randomUUID().toString();
    private String verifyId;
    private String token;
    private String moduleName;
    private VerifyIdentityTask task;
    private ModuleExecuteResult result;
    private boolean finished;
    private final List<Activity> activities = new ArrayList<>();

    public void create(String verifyId, String token, String moduleName, String data, Bundle params, VerifyIdentityTask task) {
        this.verifyId = verifyId;
        this.token = token;
        this.moduleName = moduleName;
        this.task = task;
        onCreate(verifyId, token, data, params);
    }

    protected abstract void onCreate(String verifyId, String token, String data, Bundle params);

    protected abstract void onStart();

    public void start() {
        onStart();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public String getToken() {
        return token;
    }

    public String getModuleName() {
        return moduleName;
    }

    public VerifyIdentityTask getTask() {
        return task;
    }

    public ModuleExecuteResult getResult() {
        return result;
    }

    public boolean isFinished() {
        return finished;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Ends this module with its result: its pages close. */
    public void finish(ModuleExecuteResult result) {
        this.result = result;
        this.finished = true;
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
