/*
 * Runs on the main thread with one request result and invokes the script closure held by its
 * MtopResultCallback with the arguments (success, data). The context passed in is not used; the
 * evaluator captured when the result arrived is invoked directly.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;

import app.garsavex.bridge.ErrorReporter;

public class MtopInvokeAction implements GarsaVex.ContextAction {

    public final MtopResultCallback callback;
    public final Evaluator evaluator;
    public final boolean success;
    public final JSONObject data;

    public MtopInvokeAction(MtopResultCallback callback, Evaluator evaluator, boolean success, JSONObject data) {
        this.callback = callback;
        this.evaluator = evaluator;
        this.success = success;
        this.data = data;
    }

    @Override
    public void run(Context context) {
        try {
            // A null or empty closure id skips the invoke.
            if (!TextUtils.isEmpty(callback.closureId)) {
                evaluator.invoke(callback.closureId, new Args(success, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(evaluator, e);
        }
    }
}
