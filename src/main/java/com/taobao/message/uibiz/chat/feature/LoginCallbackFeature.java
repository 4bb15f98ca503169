/*
 * Shows a relogin dialog on the chat page when the account has been kicked off. That state arrives
 * either as an event from the login service or from a check of mIAccount on mount. On mount the
 * feature registers a listener with the ILoginService that GlobalContainer returns for this
 * identity and data source, then runs that check. On unmount it unregisters the same listener
 * instance. Both paths end in showKickOffAlert, whose dialog either finishes the activity (cancel)
 * or calls login on the service (relogin).
 */
package com.taobao.message.uibiz.chat.feature;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

@ExportExtension
public class LoginCallbackFeature extends ChatBizFeature {

    /**
     * Name
     */
    public static final String NAME = "extension.message.chat.loginCallback";

    public ILoginService iLoginService;

    public EventListener mKickOutEventListener;

    private void addLoginCallback() {
        // The listener is kept in a field so that componentWillUnmount can hand the exact same
        // instance to unRegisterListener.
        mKickOutEventListener = new EventListener() {
            @Override public void onEvent(Event<?> event) {
                if (null == event) {
                    return;
                }
                // Only events whose type equals "00009" reach the alert. arg1 is cast straight to
                // String, so any other non-null type there would throw ClassCastException.
                if (TextUtils.equals(event.type, "00009")) {
                    String notify = (String) event.arg1;
                    //弹框提示
                    showKickOffAlert(mIdentity, notify);
                }
            }
        };
        // If the container returns no service, no listener is registered, the relogin button does
        // nothing, and unmount skips unregistering.
        iLoginService = GlobalContainer.getInstance().get(ILoginService.class, mIdentity, mDataSource);
        if (null != iLoginService) {
            iLoginService.registerLoginListener(mKickOutEventListener);
        }
    }

    private void checkKickOff() {
        // Catches a kick-off recorded before this feature mounted, which the newly registered
        // listener would never receive.
        if (null != mIAccount &&  mIAccount.checkKickOff(mIdentity, mDataSource)) {
            showKickOffAlert(mIdentity, null);
        }
    }

    private void showKickOffAlert(String identity, String message) {
        // Without a context the alert is dropped silently, with no retry.
        if (null == mContext) {
            return;
        }
        final String title = mContext.getString(R.string.mp_kicked_off_notify_title);
        final String content = mContext.getString(R.string.mp_kicked_off_notify);

        // The strings are resolved before posting, and runOnUiThread lets any caller's thread show
        // the dialog. If the window lacks focus when the runnable runs, no dialog appears.
        mContext.runOnUiThread(() -> {
            if (mContext.hasWindowFocus()) {
                TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.mp_cancel)
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                        mContext.finish();
                    })
                    .positiveText(R.string.mp_relogin)
                    .onPositive((dialog, which) -> {
                        if (null != iLoginService) {
                            iLoginService.login(null);
                        }
                        dialog.dismiss();
                    });
                // Showing a dialog on a finishing activity is skipped. Any failure from show() is
                // swallowed.
                if (mContext.isFinishing() == false) {
                    try {
                        builder.build().show();
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (null != iLoginService) {
            iLoginService.unRegisterListener(mKickOutEventListener);
        }
    }

    /**
     * super runs first, then the listener is registered before checkKickOff queries the current
     * state.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        //增加登陆回调
        addLoginCallback();
        //检查是否有kickoff通知
        checkKickOff();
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
