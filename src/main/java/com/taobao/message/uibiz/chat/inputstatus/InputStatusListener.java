/*
 * Links conversation-service input-status events to the chat header callback and sends the local
 * user's status. The constructor registers the instance as an event listener on the conversation
 * service. onPeerInputStatusChg forwards a peer status for the matching conversation code to the
 * view callback. Every non-zero status re-arms a 30-second reset to 0. sendInputStatus reports the
 * local status, skipping a value equal to the last one the service accepted.
 * removeInputStatusNotifyListener unregisters the instance and drops the callback and the reset
 * runnable.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class InputStatusListener extends AbstractConversationEventListener implements InputStatusService {
    /**
     * Delay in milliseconds for postDelayed, that is, 30 seconds.
     */
    public final static int CLEAR_INPUT_STATUS_INTERVAL = 30000;
    public static final String TAG = "InputStatusListener";
    public IConversationServiceFacade mConversationService = null;

    public InputStatusViewCallBack mViewCallBack;
    /**
     * Last status the service confirmed. It starts at -1, so the first send of any status goes
     * out. It is updated only in onData, so a failed send is attempted again on the next identical
     * call.
     */
    public int inputStatus = -1;
    public String mChatTargetId;
    public String mIdentity;
    /**
     * Resets the header to status 0 when no new peer status arrives within the interval.
     */
    public Runnable clearStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewCallBack != null) {
                mViewCallBack.changeInputStatus(0);
            }
        }
    };
    public String mDataSource;
    public Conversation mConversation;

    public InputStatusListener(String identity, String dataSource, String chatTargetId, Conversation conversation) {
        mIdentity = identity;
        mChatTargetId = chatTargetId;
        this.mDataSource = dataSource;
        mConversation = conversation;
        IDataSDKServiceFacade dataSdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, dataSource);
        mConversationService = dataSdk.getConversationService();
        // Registration happens at construction, so each instance should be paired with
        // removeInputStatusNotifyListener to unregister it.
        mConversationService.addEventListener(InputStatusListener.this);
    }

    @Override
    public void addInputStatusNotifyListener(InputStatusViewCallBack viewCallBack) {
        mViewCallBack = viewCallBack;
    }

    @Override
    public String getInputStatusText(int status) {
        String tipsString = "";
        switch (status) {
            case 2:
                tipsString = Env.getApplication().getString(R.string.mp_input_audio);
                break;
            case 1:
                tipsString = Env.getApplication().getString(R.string.mp_input_text);
                break;
        }
        return tipsString;
    }

    /**
     * Removing before posting restarts the timer rather than stacking runs. For example, statuses
     * at 0s and 20s clear at 50s, not 30s.
     */
    public void onErrorClearInputStatus() {
        UIHandler.removeCallbacks(clearStatusRunnable);
        UIHandler.postDelayed(clearStatusRunnable, CLEAR_INPUT_STATUS_INTERVAL);
    }

    @Override
    public void removeInputStatusNotifyListener() {
        // Cancels any pending reset before unregistering, so a cleared callback cannot be invoked
        // from a queued runnable.
        UIHandler.removeCallbacks(clearStatusRunnable);
        if (mConversationService != null) {
            mConversationService.removeEventListener(InputStatusListener.this);
        }
        mViewCallBack = null;
        clearStatusRunnable = null;
    }

    @Override
    public void sendInputStatus(String userId, final String targetId, final String targetNick, final int status) {
        // Repeated identical statuses, such as several focus events in a row, produce no network
        // call.
        if (inputStatus == status) {
            return;
        }
        Map<String,Object> extParam = new HashMap<>();
        extParam.put("conversationId",mConversation.getConversationCode());
        // This key carries the target nick; the target id itself goes into the Target below.
        extParam.put("targetId",targetNick);

        // The target type always comes from the conversation's own target, while the id may be a
        // bypass dispatch target chosen by the caller.
        mConversationService.updateInputStatusByCcode(mConversation.getConversationCode(),Target.obtain(mConversation.getConversationIdentifier().getTarget().getTargetType(),targetId), status, extParam, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                inputStatus = status;
                MessageLog.i(TAG, "sendInputStatus onSuccess");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "sendInputStatus onError " + data + " " + targetId);
            }
        });

    }

    @Override
    public void onPeerInputStatusChg(String s, int status) {
        MessageLog.i(TAG, "onInputStatusUpdate " + s + "status " + status);

        // Events for other conversations are ignored. Status 0 is forwarded directly; only
        // non-zero statuses arm the clear timer.
        if (TextUtils.equals(s,mConversation.getConversationCode())) {
            if (mViewCallBack == null) {
                return;
            }
            mViewCallBack.changeInputStatus(status);
            if (status != 0) {
                onErrorClearInputStatus();
            }
        }

    }

}
