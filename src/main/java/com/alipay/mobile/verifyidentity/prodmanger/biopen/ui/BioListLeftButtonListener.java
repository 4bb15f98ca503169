/*
 * Title-bar left-button listener for the list page. A press finishes the activity directly, with
 * no confirmation or cancel notification.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;

/**
 * 描述：生物登录-首页中控-左按钮点击监听器
 */
public final class BioListLeftButtonListener implements TitleBarAdapter.OnLeftButtonClickListener {
    
    public final BioListActivity activity ;
    
    public BioListLeftButtonListener(BioListActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onLeftButtonClick() {
        activity.finish();
    }

}
