/*
 * Shows a toast when a "send" bubble event arrives while the account's ext map carries login error
 * code "1000". The toast text is loginErrorMsg from the same map, or a string resource when that
 * is empty. Whether or not a toast is shown, the event is always forwarded to super.handleEvent.
 */
package com.taobao.message.uibiz.chat.feature;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

@ExportExtension
public class SecurityActionFeature extends ChatBizFeature {

    /**
     * Name
     */
    public static final String NAME = "extension.message.chat.securityAction";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "send")) {
            // The containsKey check skips accounts without a login error. Both values are cast to
            // String, so a non-String value would throw ClassCastException.
            if (null != mIAccount && mIAccount.getExtMap().containsKey("loginErrorCode")) {
                String errorCode = (String)mIAccount.getExtMap().get("loginErrorCode");
                String errorMsg  = (String)mIAccount.getExtMap().get("loginErrorMsg");
                if (TextUtils.equals(errorCode, "1000")) {//发消息提醒
                    // An empty errorMsg falls back to the security string resource.
                    if (TextUtils.isEmpty(errorMsg)) {
                        TBToast.makeText(mContext,
                                mContext.getString(R.string.alimp_send_msg_alter_for_security)).show();
                    }else {
                        TBToast.makeText(mContext,errorMsg).show();
                    }
                }
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
