// Stand-in for AliNNKit's net preparation listener (com.taobao.android.alinnkit).
package com.taobao.android.alinnkit.intf;

public interface NetPreparedListener<T> {
    void onFailed(Throwable e);

    void onProgressUpdate(int percent);

    void onSucceeded(T net);
}
