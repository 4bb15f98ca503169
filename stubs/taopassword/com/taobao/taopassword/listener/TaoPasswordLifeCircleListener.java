// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the steps of reading a password.
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPResult;

public interface TaoPasswordLifeCircleListener {
    void onCheckStart();

    void onCheckFinish(String result);

    void onRequestStart();

    void onRequestFinish(TPResult result);

    void onRequestCancel();
}
