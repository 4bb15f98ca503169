/*
 * Wires a chat input view, presenter and model, each created lazily and cached in a public field,
 * and forwards most interface calls straight to the view. On mount it registers three extensions
 * and then, if the panel is enabled, builds the input item configuration. It takes that
 * configuration from the props' items config, keyed by role, or otherwise from a provider queried
 * off the main thread. Both paths end in updateConfig, which pushes the same config to model, view
 * and presenter; only the provider path then bubbles an async-mount event. Any bubbled event
 * carrying a ChatInputItemVO first clears that item's new-tip mark and recomputes the plus item's
 * tip before normal dispatch.
 */
package com.taobao.message.chat.component.chatinput;

import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.ChatInputModel;
import com.taobao.message.chat.component.chatinput.presenter.ChatInputPresenter;
import com.taobao.message.chat.component.chatinput.view.ChatInputView;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigUtil;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.chat.message.image.ImageSendFeature;
import com.taobao.message.chat.message.video.VideoSendFeature;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.List;

@ExportComponent(name = "component.message.chat.input", preload = true)
public class InputComponent extends BaseComponent<InputContract.Props, BaseState, ChatInputView, ChatInputPresenter,
    ChatInputModel> implements InputContract.IInput {
    public static final String ID = "DefaultChatInputComponent";

    /**
     * Name of the NotifyEvent handled in onReceive; the event's strArg0 becomes the input text.
     */
    public static final String EVENT_SET_INPUT_TEXT = "event.input.text.set";

    public static final String NAME = "component.message.chat.input";


    /**
     * Set only through the matching getXxxImpl getters, which create each instance once and reuse
     * it.
     */
    public ChatInputView chatInputView;
    public ChatInputPresenter chatInputPresenter;
    public ChatInputModel chatInputModel;

    /**
     * Creating the view here means chatInputView is non-null before any delegate call, including
     * enableSoftKeyBoardForSendMsg, which reads the field directly.
     */
    public InputComponent() {
        getViewImpl();
    }

    @Override
    public void componentWillMount(InputContract.Props props) {
        // Extensions are registered before the base mount runs.
        addExtension(new VideoSendFeature());
        addExtension(new ImageSendFeature());
        addExtension(new NavPanelUrlFeature());
        super.componentWillMount(props);

        // With the panel disabled, no item configuration is loaded here at all.
        if(props.isEnablePanel()) {
            if(!CollectionUtil.isEmpty(mProps.getItemsConfig())) {
                //异步加载配置
                loadItems();
            } else {
                //预加载
                preLoadChatInputConfig();
            }
        }
    }

    /**
     * Called on a pool thread from preLoadChatInputConfig. The provider's callback is posted to
     * the main thread, so config storage, updateConfig and the mount event all run there. If no
     * provider is registered, nothing is loaded and no async-mount event is sent.
     */
    private void asyncLoadInputData() {
        final long start = System.currentTimeMillis();
        final ChatInputProvider chatInputProvider = ChatInputConfigManager.getInstance().getChatInputProvider();
        if (chatInputProvider != null) {
            chatInputProvider.getChatInputItemList(new ChatInputProvider.IChatInputProviderListener() {
                @Override
                public void onLoad(final List<ChatInputItemVO> inputItemVOList, final List<ChatInputItemVO> extendPanelItemVOList) {
                    UIHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            // Input-bar items and extend-panel items go into one ChatInputConfig
                            // in that order. Empty or null lists are only logged, so a config with
                            // no items is still stored and applied.
                            ChatInputConfig chatInputConfig = new ChatInputConfig();
                            if (inputItemVOList != null && inputItemVOList.size() > 0) {
                                for (ChatInputItemVO chatInputItemVO : inputItemVOList) {
                                    chatInputConfig.addChatInputTool(chatInputItemVO);
                                }
                            } else {
                                MessageLog.e("AbsComponent", "inputItemVOList is empty!");
                            }
                            if (extendPanelItemVOList != null && extendPanelItemVOList.size() > 0) {
                                for (ChatInputItemVO externalVO : extendPanelItemVOList) {
                                    chatInputConfig.addChatInputTool(externalVO);
                                }
                            } else {
                                MessageLog.e("AbsComponent", "extendPanelItemVOList is empty!");
                            }

                            // Stores the config under the runtime identifier before applying it to
                            // model, view and presenter.
                            ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(), chatInputConfig);
                            updateConfig(chatInputConfig);
                            // start is taken before the provider call, so the logged cost covers
                            // the provider load plus the hop to the main thread.
                            MessageLog.e("WeiYuOpt", "loadChatInputConfigData cost:" + (System.currentTimeMillis() - start));
                            //加载完成后通知Mount
                            dispatch(new BubbleEvent<>("event.base.frame.asyncMount", this));
                        }
                    });
                }
            });
        }
    }

    /**
     * Any event whose payload is a ChatInputItemVO triggers the new-tip bookkeeping first. Every
     * event, including null, is then forwarded to the base dispatch, and its result is returned.
     */
    @Override
    public boolean dispatch(BubbleEvent<?> bubbleEvent) {
        if (bubbleEvent != null) {
            Object data = bubbleEvent.object;
            if (data instanceof ChatInputItemVO) {
                chatInputItemMarkClicked((ChatInputItemVO) data);
            }
        }
        return super.dispatch(bubbleEvent);
    }

    /**
     * Clears the item's stored tip URL and, for non-plus items, its showNewTip flag. The plus
     * item's flag is then set to true if any panel item still shows a tip. Example: panel items A
     * and B both tipped; clicking A leaves B tipped, so plus stays tipped; clicking B next leaves
     * none, so plus loses its tip.
     */
    private void chatInputItemMarkClicked(final ChatInputItemVO chatInputItemVO) {
        //去掉角标
        ChatInputConfigUtil.clearItemNewTipUrl(getRuntimeContext().getIdentifier(), chatInputItemVO);
        if(!"plus".equals(chatInputItemVO.actionName)){
            chatInputItemVO.showNewTip = false;
        }
        List<ChatInputItemVO> panelItemVOList = loadPanelData();
        List<ChatInputItemVO> inputVOList = loadInputData();
        ChatInputItemVO plusVO = null;
        // If several input items are named "plus", the last one found is used.
        for (ChatInputItemVO chatInputItemVO1 : inputVOList) {
            if ("plus".equals(chatInputItemVO1.actionName)) {
                plusVO = chatInputItemVO1;
            }
        }
        // With no panel list, the plus item's flag is left as it was.
        if (panelItemVOList != null) {
            boolean plusTip = false;
            for (ChatInputItemVO chatInputItemVO1 : panelItemVOList) {
                if (chatInputItemVO1.showNewTip) {
                    plusTip = true;
                    break;
                }
            }
            if (plusVO != null) {
                plusVO.showNewTip = plusTip;
            }
        }
        // A clicked plus item skipped the reset above, so its stored new mark is cleared only when
        // its flag is already false; non-plus items always reach this clear.
        if(!chatInputItemVO.showNewTip){
            ChatInputConfigUtil.clearItemNew(getRuntimeContext().getIdentifier(),chatInputItemVO);
        }
    }
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * The constructor calls this, so the view exists from construction onward and the same
     * instance is returned each time.
     */
    @Override
    @Nullable
    public ChatInputView getViewImpl() {
        if (chatInputView == null) {
            chatInputView = new ChatInputView();
        }
        return chatInputView;
    }

    @Override
    @Nullable
    public ChatInputPresenter getPresenterImpl() {
        // Built from the view and model getters, so the first call also creates the model if
        // needed.
        if (chatInputPresenter == null) {
            chatInputPresenter = new ChatInputPresenter(getViewImpl(), getModelImpl());
        }
        return chatInputPresenter;
    }

    @Nullable
    @Override
    public ChatInputModel getModelImpl() {
        if (chatInputModel == null) {
            chatInputModel = new ChatInputModel();
        }
        return chatInputModel;
    }

    /**
     * This and the following UI methods delegate directly to the view with no extra state.
     */
    @Override
    public boolean isExpanding() {
        return getViewImpl().isExpanding();
    }

    @Override
    public void requestFocus(boolean hasFocus) {
        getViewImpl().requestFocus(hasFocus);
    }

    @Override
    public int getInputSelectionStart() {
        return getViewImpl().getInputSelectionStart();
    }

    @Override
    public void coverEditInput(View view) {
        getViewImpl().coverEditInput(view);
    }

    @Override
    public void cleanSelect(View view) {
        getViewImpl().cleanSelect(view);
    }

    @Override
    public void cleanInputText() {
        getViewImpl().cleanInputText();
    }

    @Override
    public void setInputTextHint(CharSequence hint) {
        getViewImpl().setInputTextHint(hint);
    }

    @Override
    public View getEditInput() {
        return getViewImpl().getEditInput();
    }

    @Override
    public Editable getInputEditableText() {
        return getViewImpl().getInputEditableText();
    }

    @Override
    public void setInputText(CharSequence text) {
        getViewImpl().setInputText(text);
    }

    @Override
    public void deleteInputChar() {
        getViewImpl().deleteInputChar();
    }

    @Override
    public void setSelection(int start) {
        getViewImpl().setSelection(start);
    }

    @Override
    public CharSequence getInputText() {
        return getViewImpl().getInputText();
    }

    @Override
    public void replaceEditInput(View view) {
        getViewImpl().replaceEditInput(view);
    }

    @Override
    public void replaceContent(View view) {
        getViewImpl().replaceContent(view);
    }

    @Override
    public void showSoftInput() {
        getViewImpl().showSoftInput();
    }

    @Override
    public void hideInputPanel() {
        getViewImpl().hideInputPanel();
    }

    @Override
    public void showContent() {
        getViewImpl().showContent();
    }

    @Override
    public boolean hideContentAndSoftInput() {
        return getViewImpl().hideContentAndSoftInput();
    }

    @Override
    public void showExtendPanel() {
        getViewImpl().showExtendPanel();
    }

    /**
     * The same config object goes to model, then view, then presenter.
     */
    @Override
    public void updateConfig(ChatInputConfig chatInputConfig) {
        getModelImpl().updateConfig(chatInputConfig);
        getViewImpl().updateConfig(chatInputConfig);
        getPresenterImpl().updateConfig(chatInputConfig);
    }

    @Override
    public View getViewByPosition(IChatInputView.ChatInputPosition position) {
        return getViewImpl().getViewByPosition(position);
    }

    /**
     * Adding and removing items goes through the presenter, while lookups below read the model.
     */
    @Override
    public void addChatInputTool(ChatInputItemVO chatInputItemVO) {
        getPresenterImpl().addChatInputItem(chatInputItemVO);
    }

    @Override
    public ChatInputItemVO removeChatInputTool(String actionName) {
        return getPresenterImpl().removeChatInputItem(actionName);
    }

    @UiThread
    @Override
    public boolean containsChatInputItem(String actionName) {
        return getModelImpl().containsChatInputItem(actionName);
    }

    @Override
    public List<ChatInputItemVO> loadInputData() {
        return getModelImpl().loadInputData();
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return getModelImpl().loadPanelData();
    }

    @Override
    public void enableSoftKeyBoardForSendMsg(boolean enable) {
        // Uses the field directly, which holds because the constructor already created the view.
        chatInputView.enableKeyboardForSendMsg(enable);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        // The base class receives every event first; only EVENT_SET_INPUT_TEXT gets extra handling
        // here.
        super.onReceive(notifyEvent);
        switch (notifyEvent.name) {
            case EVENT_SET_INPUT_TEXT:
                setInputText(notifyEvent.strArg0);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a role key from the entity type and target, falling back to "role_-1" if resolution
     * fails, and reads the JSON array under that key. A missing key becomes an empty array, which
     * routes to the provider path instead. Each element is converted to a ChatInputItemVO. Unlike
     * the provider path, no async-mount event is dispatched. Errors in the chain are only logged.
     * Example: the key is "role_-1" and the config has no such entry, so the array is empty and
     * preLoadChatInputConfig runs.
     */
    private void loadItems() {
        if (!CollectionUtil.isEmpty(mProps.getItemsConfig())) {
            ChatInputConfig chatInputConfig = new ChatInputConfig();
            ChatInputConfigUtil.parseRoleKey(getRuntimeContext().getIdentifier(), getProps().getEntityType(),
                    getProps().getTarget()).onErrorReturn(throwable -> "role_-1")
                    .map(key -> {
                        JSONArray array = mProps.getItemsConfig().getJSONArray(key);
                        if (array == null) {
                            array = new JSONArray();
                        }
                        return array;
                    }).subscribe(jsonArray -> {
                if (!CollectionUtil.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        chatInputConfig.addChatInputTool(jsonArray.getObject(i, ChatInputItemVO.class));
                    }
                    ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(), chatInputConfig);
                    updateConfig(chatInputConfig);
                } else {
                    preLoadChatInputConfig();
                }

            }, e -> {
                MessageLog.e("AbsComponent", e.toString());
            });
        }
    }

    /**
     * Moves the provider query off the calling thread; its result comes back on the main thread
     * through UIHandler.
     */
    private void preLoadChatInputConfig() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                asyncLoadInputData();
            }
        });
    }
}
