/*
 * Wraps a caller's DAICallback so that each compute task reports at most one outcome: the first
 * onError or onSuccess sets the task's finish flag, and later calls return at once.
 */
package com.tmall.android.dai.internal.compute;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;

public class DAICallbackWrapper implements DAICallback {

	public static final String TAG = "DAICallbackWrapper";
	public ComputeTask computeTask;
	public DAICallback callback;

	
	public DAICallbackWrapper(ComputeTask computeTask,DAICallback callback){
		this.computeTask = computeTask;
		this.callback = callback;
	}
	
	@Override
	public void onError(DAIError error) {
		try {
			// finish lives on the task, so every wrapper of the same task shares it.
			if(computeTask.finish){
				return;
			}
			computeTask.finish = true;
			if(callback != null){
				// Caught separately so that a throwing callback still lets the failure metric and
				// log below run.
				try {
					callback.onError(error);
				}catch (Throwable t){
					LogUtil.logE(TAG,t.getMessage(),t);
				}
			}
			if(error != null) {
				Analytics.monitorModelFailed(computeTask.modelName, "", error.errorCode, "");
			}

			if(LogUtil.isLogDebugEnable()){
				LogUtil.logModelAndReport(computeTask.modelName, "模型运行失败!", error);
			}

		} catch (Throwable t) {
			LogUtil.logE(TAG, t.getMessage(), t);
		}
	}

	@Override
	public void onSuccess(Object... results) {
		try {
			if(computeTask.finish){
				return;
			}
			computeTask.finish = true;
			if(callback != null){
				callback.onSuccess(results);
			}
		} catch (Throwable t) {
			LogUtil.logE(TAG, t.getMessage(), t);
		}
	}
}
