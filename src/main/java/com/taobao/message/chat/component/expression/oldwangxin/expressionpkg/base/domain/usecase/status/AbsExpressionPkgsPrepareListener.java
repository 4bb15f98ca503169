/*
 * Abstract callback for one expression package's preparation states: waiting, downloading with
 * progress, paused, error, complete and cancelled. At construction it records whether it was built
 * on the Android main thread, and the listener controller uses that flag to choose which listener
 * map holds it.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import android.os.Looper;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * 文件包下载解压及状态监听
 */
public abstract class AbsExpressionPkgsPrepareListener {

    public abstract void onWaiting(ExpressionPkg expressionPkg);

    public abstract void onDownloading(ExpressionPkg expressionPkg, int progress);

    public abstract void onPaused(ExpressionPkg expressionPkg);

    public abstract void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error);

    public abstract void onComplete(ExpressionPkg expressionPkg);

    public abstract void onCancel(ExpressionPkg expressionPkg);

    public boolean mainThread = false;

    public AbsExpressionPkgsPrepareListener(){
        // Compares the constructing thread's Looper with the main Looper. A thread without a
        // Looper yields null here, so it counts as a background thread.
        mainThread = (Looper.myLooper() == Looper.getMainLooper());
    }

    public boolean isMainThread(){
        return mainThread;
    }
}
