/*
 * Click listener for the list page's first link. It opens the URL page with firstLinkUrl stored
 * under the bicListUrl key.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-首页中控-链接1点击监听器
 */
public final class BioListLinkClickListener implements View.OnClickListener {
    
    public final BioListActivity activity ;
    
    public BioListLinkClickListener(BioListActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the URL is empty or the activity reports a double click. The URL
        // check comes first, so isDoubleClick is not called for an empty URL.
        if (TextUtils.isEmpty(activity.firstLinkUrl) || activity.isDoubleClick()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("bicListUrl", activity.firstLinkUrl);
        activity.openUrlPage(extras);
    }

}
