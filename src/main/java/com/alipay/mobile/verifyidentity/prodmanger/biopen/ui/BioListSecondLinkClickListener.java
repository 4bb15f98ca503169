/*
 * Click listener for the list page's second link. It follows the same flow as the first-link
 * listener but reads secondLinkUrl.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-首页中控-链接2点击监听器
 */
public final class BioListSecondLinkClickListener implements View.OnClickListener {
    
    public final BioListActivity activity ;
    
    public BioListSecondLinkClickListener(BioListActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(View v) {
        // An empty URL, or a double click reported by the activity, ends the click without opening
        // a page. The emptiness check short-circuits first.
        if (TextUtils.isEmpty(activity.secondLinkUrl) || activity.isDoubleClick()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("bicListUrl", activity.secondLinkUrl);
        activity.openUrlPage(extras);
    }

}
