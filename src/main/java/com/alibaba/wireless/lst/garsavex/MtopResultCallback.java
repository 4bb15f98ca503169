/*
 * Receives a request result and hands it to the main thread as an MtopInvokeAction. The result is
 * dropped when the evaluator has been collected or its activity is finishing.
 */
package com.alibaba.wireless.lst.garsavex;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;

import java.lang.ref.WeakReference;

public class MtopResultCallback implements GarsaVex.MtopService.MtopCallback2 {

    public final WeakReference evaluatorRef;
    public final String closureId;

    public MtopResultCallback(WeakReference reference, String closureId) {
        this.evaluatorRef = reference;
        this.closureId = closureId;
    }

    @Override
    public void onResult(final boolean success, final JSONObject data) {
        final Evaluator evaluator = (Evaluator) evaluatorRef.get();
        if (evaluator != null) {
            // Checked only here, before posting, and not again when the action runs.
            if (GarsaVex.isInterrupted(evaluator)) return;
            GarsaVex.runOnMainThread(evaluator, new MtopInvokeAction(this, evaluator, success, data));
        }
    }

}
