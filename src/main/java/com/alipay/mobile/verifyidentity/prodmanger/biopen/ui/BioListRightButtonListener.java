/*
 * Title-bar right-button listener for the list page. It opens the URL page for rightButtonUrl,
 * using the same bicListUrl key as the link listeners.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;

/**
 * 描述：生物登录-首页中控-右按钮点击监听器
 */
public final class BioListRightButtonListener implements TitleBarAdapter.OnRightButtonClickListener {
    
    public final BioListActivity activity ;
    
    public BioListRightButtonListener(BioListActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onRightButtonClick() {
        // 打开链接页面
        if (!TextUtils.isEmpty(activity.rightButtonUrl)) {
        	 Bundle extras = new Bundle();
             extras.putString("bicListUrl", activity.rightButtonUrl);
             activity.openUrlPage(extras);
        }
    }

}
