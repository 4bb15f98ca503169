/*
 * Shows the chat peer's typing or recording state in the chat header title, and reports the local
 * user's own input state. On mount, it waits for the header interface from a remote layer
 * transactor. It then sets the title from a profile, either one passed in the params or one
 * fetched from the profile service, and remembers that title in mTitle. It also creates an
 * InputStatusListener whose callback swaps the title for a status text, falling back to mTitle
 * when the text is empty. Bubble events for input focus, input stop and voice recording map to
 * status codes 1, 0 and 2, and handleInputEvent sends them out. Unmount sends 0 and detaches the
 * listener.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

@ExportExtension
public class InputStatusFeature extends ChatBizFeature {

    public static final String TAG = "InputStatusFeature";

    public static final String NAME = "extension.message.chat.inputStatus";

    /**
     * Last profile-derived title. The status callback restores it whenever a status has no text,
     * for example status 0.
     */
    public String mTitle;
    /**
     * Created in componentWillMount; handleInputEvent also creates it if it is still null.
     */
    public InputStatusService mInputStatusService;
    /**
     * Set only once the remote transactor emits. Until then, the status callback returns without
     * touching the title.
     */
    public HeaderContract.Interface mHeaderInterface;

    /**
     * Resolved lazily on the first handleInputEvent call and reused afterwards.
     */
    public IByPassService mIByPassService;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The header interface arrives asynchronously, so the title is decorated inside this
        // subscriber. decorateHeaderImpl calls setTitle without a null check and relies on this
        // order. The subscription is held in mDisposables.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(
                        new Consumer<LayerTransactor>() {
                            @Override
                            public void accept(LayerTransactor transactor) throws Exception {
                                mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                                // A profile supplied in mParam skips the fetch. It is applied
                                // directly on the main thread, or posted to it when the transactor
                                // emits elsewhere.
                                if (mParam.containsKey("profile") && mParam.get("profile") != null) {

                                    if (Looper.getMainLooper() == Looper.myLooper()) {
                                        decorateHeaderImpl((Profile) mParam.get("profile"));
                                    } else {
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                decorateHeaderImpl((Profile) mParam.get("profile"));
                                            }
                                        });
                                    }
                                } else {
                                    // The success and error callbacks both post decorateHeaderImpl
                                    // to the UI thread. A null profile from an empty fetch result
                                    // is passed through unchanged. A fetch error substitutes a new
                                    // empty Profile.
                                    listProfile(Target.obtain(mTarget.getTargetType(), mTarget.getTargetId()), new DataCallback<Profile>() {
                                        @Override
                                        public void onData(Profile list) {
                                            MessageLog.e(TAG, "customBCHeader----profile:" + list);
                                            final Profile profile = list;
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    decorateHeaderImpl(profile);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object data) {
                                            MessageLog.e(TAG, "customBCHeader----errorMsg:" + errorMsg);
                                            final Profile profile = new Profile();
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    decorateHeaderImpl(profile);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }

                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e(TAG, throwable.toString());
                            }
                        }
                ));

        //inputStatus ui
        mInputStatusService = new InputStatusListener(mIdentity, mDataSource, mTarget.getTargetId(), mConversation);
        // The callback may run off the UI thread, so it posts the header update and skips it
        // entirely once the activity is finishing.
        mInputStatusService.addInputStatusNotifyListener(new InputStatusViewCallBack() {
            @Override
            public void changeInputStatus(final int status) {
                if (mContext.isFinishing()) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeaderInterface == null) {
                            return;
                        }
                        DynamicViewVO dynamicViewVO = new DynamicViewVO();
                        dynamicViewVO.attr = new Attr();
                        dynamicViewVO.attr.viewType = "text";
                        // Statuses 1 and 2 have tips. Status 0, or any other value, yields an
                        // empty string, so the profile title in mTitle comes back.
                        String tipsString = mInputStatusService.getInputStatusText(status);
                        if (TextUtils.isEmpty(tipsString)) {
                            tipsString = mTitle;
                        }
                        dynamicViewVO.attr.viewValue = tipsString;
                        mHeaderInterface.setTitle(dynamicViewVO);
                    }
                });
            }
        });
    }

    /**
     * Builds a text title from the profile's display name. If the name is empty, it logs the
     * profile as JSON and uses the short form of mTargetNick instead. With a null profile, no
     * value is assigned. mTitle is updated in every case so the status callback can restore it.
     * Must run on the UI thread and only after mHeaderInterface is set.
     */
    final void decorateHeaderImpl(Profile profile) {
        DynamicViewVO dynamicViewVO = new DynamicViewVO();
        dynamicViewVO.attr = new Attr();
        dynamicViewVO.attr.viewType = "text";
        if (profile != null) {
            if (TextUtils.isEmpty(profile.getDisplayName())) {
                MessageLog.e(TAG, JSON.toJSONString(profile));
                dynamicViewVO.attr.viewValue = AccountUtils.getShortNick(mTargetNick);
            } else {
                dynamicViewVO.attr.viewValue = profile.getDisplayName();
            }
        }
        mTitle = dynamicViewVO.attr.viewValue;
        mHeaderInterface.setTitle(dynamicViewVO);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mInputStatusService != null) {
            // Sends status 0 before detaching so the peer is told input has stopped.
            // sendInputStatus skips this if 0 was already the last accepted status.
            handleInputEvent(0);
            mInputStatusService.removeInputStatusNotifyListener();
        }
    }

    /**
     * Maps UI events to outgoing statuses: 1 when the input gains focus (losing focus sends
     * nothing), 2 when recording is ready, and 0 on input stop, recording error or recording
     * finish. Every named event is still handed to super. Only a null or unnamed event returns
     * false early.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        switch (event.name) {
            case "event.message.input.focus":
                // focus changed
                if (event.boolArg0) {
                    handleInputEvent(1);
                }
                break;
            case "event.message.inputStop":
                handleInputEvent(0);
                break;
            case "event.message.record.startReady":
                handleInputEvent(2);
                break;
            case "event.message.record.startError":
            case "event.message.record.finish":
                handleInputEvent(0);
                break;
            default:
                break;
        }
        return super.handleEvent(event);
    }

    /**
     * Picks the recipient. If the bypass service has a dispatch context for this conversation
     * code, that context's target id and nick are used; otherwise the chat's own target is used.
     * Any exception is caught and logged, so a failed send never breaks event handling.
     */
    private void handleInputEvent(int status) {
        try {
            if (mInputStatusService == null) {
                mInputStatusService = new InputStatusListener(mIdentity, mDataSource,mTarget.getTargetId(), mConversation);
            }
            if (mIByPassService == null) {
                mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
            }
            ConversationContext targetContext = null;
            if (mConversation != null) {
                targetContext = mIByPassService.getByPassDispatchTargetContext(mConversation.getConversationCode());
            }
            if (targetContext == null) {
                if (mInputStatusService != null) {
                    MessageLog.e(TAG, " sendInputStatus "+ mTarget.getTargetId() + " " + mTargetNick);
                    mInputStatusService.sendInputStatus(mIAccount.getLongNick(), mTarget.getTargetId(), mTargetNick, status);
                }
            } else {
                if (mInputStatusService != null) {
                    mInputStatusService.sendInputStatus(mIAccount.getLongNick(), targetContext.getTargetId(), targetContext.getTargetNick(), status);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageLog.e(TAG, "handleInputEvent error");
        }

    }

    /**
     * Requests a single ProfileParam carrying the biz type and the target nick, reading locally
     * and going remote when the local data is invalid. The list result is adapted to one profile:
     * the first element, or null for a null or empty list. If no profile service is available, the
     * callback is never invoked and the title stays unset.
     */
    private void listProfile(final Target target, final DataCallback<Profile> callback) {
        IProfileServiceFacade profileService = MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getProfileService();
        if (null != profileService) {
            ProfileParam profileParam = new ProfileParam(target);
            profileParam.setBizType(String.valueOf(mBizType));
            Map<String, Object> extMap = new HashMap<>();
            extMap.put("userNick", mTargetNick);
            profileParam.setExtInfo(extMap);
            profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }

                @Override
                public void onData(List<Profile> data) {
                    if (callback != null) {
                        if (data != null && data.size() > 0) {
                            callback.onData(data.get(0));
                        } else {
                            callback.onData(null);
                        }
                    }
                }
            });
        }
    }
}
