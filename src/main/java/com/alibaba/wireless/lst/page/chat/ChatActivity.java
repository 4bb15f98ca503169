/*
 * Chat screen showing message items in a bottom-stacked RecyclerView, with a ChatPresenter that
 * drives sending, receiving and scrolling. onCreate builds the views first, then the adapter, the
 * subscription container and optional styling from remote config, and only then the presenter,
 * which is handed the same adapter and item list. Two EventBus subscriptions forward outgoing chat
 * actions and incoming text to the presenter and are dropped in onDestroy. A toolbar button
 * toggles voice playback, saving the choice in shared preferences. Text-to-speech is stopped when
 * voice is switched off, on destroy, and on stop when remote config disables voice.
 */
package com.alibaba.wireless.lst.page.chat;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.chat.input.InputCallback;
import com.alibaba.wireless.lst.page.chat.input.InputState;
import com.alibaba.wireless.lst.page.chat.view.CustomRecyclerView;
import com.alibaba.wireless.lst.page.chat.view.SmoothScrollLayoutManager;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import app.ui.AddressManager;
import app.orange.config.ConfigService2;
import app.core.SharedPrefsUtils;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.lst.chat.ChatTracker;
import app.lst.chat.ChatView;
import chat.event.ChatActionEvent;
import chat.event.MessageEvent;
import chat.menu.ChatInputBar;
import app.chat.presenter.ChatPresenter;
import app.chat.presenter.ChatPresenterImpl;
import app.pelrito.template.PelriToInitializer;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.speech.tts.TtsService;
import app.feedback.ToastUtils2;
import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.subscriptions.CompositeSubscription;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatView {

    public CustomRecyclerView mRecyclerView;
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * One list instance shared by the adapter and the presenter, so the presenter's changes show
     * up in the adapter.
     */
    public List<AbstractFlexibleItem> mAdapterItems = new ArrayList<>();
    public FlexibleAdapter<AbstractFlexibleItem> mMessageAdapter;

    /**
     * Holds both EventBus subscriptions; created in initData and unsubscribed in onDestroy.
     */
    public CompositeSubscription mCompositeSubscription;

    public EditText mEditMessage;

    public View mButtonBack;
    public ImageView mVoiceSetting;
    public Toolbar mToolbar;

    public ChatPresenter mChatPresenter;

    public ChatInputBar mInputManager;

    public LinearLayout mChatLayout;

    public static final String CHAT_VOICE_ENABLED_SP_KEY = "chat_voice_enabled";

    public static final String CHAT_BOT_SP_FILE = "chat_bot_sp_file";

    /**
     * In-memory copy of the saved voice flag; onClick flips it and writes it back.
     */
    public boolean mIsVoiceEnable;

    /**
     * Generated once per activity instance and sent with every message, so all messages from one
     * screen share a session.
     */
    public String mSessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A UUID string has 36 characters; removing its four hyphens leaves a 32-character hex id.
        mSessionId = UUID.randomUUID().toString().replaceAll("-", "");
        PelriToInitializer.init5(getApplicationContext());
        // The order matters: initData calls setAdapter on the RecyclerView found by initView, and
        // initChat uses the adapter and subscription container that initData creates.
        initView();
        initData();
        initChat();
    }

    private void initChat() {
        // The presenter receives the same adapter and item list the RecyclerView uses.
        mChatPresenter = new ChatPresenterImpl(this, mMessageAdapter, mAdapterItems);
        mChatPresenter.sendGreeting();
        mChatPresenter.showMenu();

        // 监听消息发送的EventBus
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(ChatActionEvent.class, new DefaultErrorSubscriber<ChatActionEvent>() {

            @Override
            public void onNext(ChatActionEvent chatActionEvent) {
                super.onNext(chatActionEvent);
                String addressCodes = AddressManager.getInstance().getDefaultAddress();
                JSONObject jo = new JSONObject();
                jo.put("addressCodeList", addressCodes);
                mChatPresenter.sendMessage(mSessionId, chatActionEvent.content, jo.toJSONString());
                //埋点
                ChatTracker.getInstance().trackSendMsg(chatActionEvent.content, chatActionEvent.source);
            }
        }));
        // 监听消息接收的EventBus
        mCompositeSubscription.add(EventBus2.getInstance(this).subscribe3(MessageEvent.class, new DefaultErrorSubscriber<MessageEvent>() {

            @Override
            public void onNext(MessageEvent messageEvent) {
                super.onNext(messageEvent);
                mChatPresenter.receiveText(messageEvent.text, 0L);
                //埋点
                ChatTracker.getInstance().trackResponseMsg("false", "text", null, messageEvent.text);
            }
        }));
    }

    private void initData() {
        mCompositeSubscription = new CompositeSubscription();
        mMessageAdapter = new LstFlexibleAdapter<>(mAdapterItems);
        mRecyclerView.setAdapter(mMessageAdapter);

        ConfigService2 configService = ServiceManager.getOrCreate(ConfigService2.class);
        // A missing config service or an empty config leaves the default styling; the adapter is
        // already attached by then.
        if (configService == null) return;
        String chatUIConfig = configService.getConfig("lst_chat_config", "chat_ui_config", null);
        if (TextUtils.isEmpty(chatUIConfig)) return;
        Map<String, String> uiConfig = null;
        try {
            // A parse failure leaves uiConfig null, and the isEmptyMap check below then returns.
            uiConfig = JSON.parseObject(chatUIConfig, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            //容错处理
        }

        if (CollectionUtils.isEmptyMap(uiConfig)) return;
        if (uiConfig.containsKey("navigationbar_color")) {
            String barColor = uiConfig.get("navigationbar_color");
            if (!TextUtils.isEmpty(barColor)) {
                // Color.parseColor throws on a value it cannot parse; the toolbar then keeps its
                // default color.
                try {
                    mToolbar.setBackgroundColor(Color.parseColor(barColor));
                } catch (IllegalArgumentException e) {
                    //容错处理
                }
            }
        }
        // The background image loads asynchronously; only a final, non-intermediate drawable
        // replaces the chat layout background.
        if (uiConfig.containsKey("body_bg")) {
            String chatBg = uiConfig.get("body_bg");
            if (TextUtils.isEmpty(chatBg)) return;

            Phenix.instance()
                    .load(chatBg)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                mChatLayout.setBackgroundDrawable(drawable);
                            }
                            return true;//return succ if your code consume this event, otherwise return false
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            // On a load failure the layout keeps its existing background.
                            return false;
                        }
                    })
                    .fetch();
        }

    }

    private void initView() {
        setContentView(R.layout.chat_layout_activity);

        mChatLayout = findViewById(R.id.ll_chat_layout);
        mToolbar = findViewById(R.id.chat_toolbar);

        mButtonBack = findViewById(R.id.id_back);
        mButtonBack.setOnClickListener(this);

        mVoiceSetting = findViewById(R.id.id_chat_voice_setting);
        mVoiceSetting.setOnClickListener(this);

        mEditMessage = findViewById(R.id.et_write_message);

        mRecyclerView = findViewById(R.id.rv_show_message);
        // With no item animator, items are inserted and changed without animation.
        mRecyclerView.setItemAnimator(null);
        // Any touch on the list resets the input bar. Returning false leaves the touch to the
        // RecyclerView, so scrolling still works. The null check matters because mInputManager is
        // created after this listener is set.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mInputManager != null) {
                    mInputManager.reset();
                }
                return false;
            }
        });
        mLinearLayoutManager = new SmoothScrollLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end makes a short conversation fill from the bottom, as chat lists
        // usually do.
        mLinearLayoutManager.setStackFromEnd(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Runs only when the list's bottom edge moves up, that is, when its visible height
                // shrinks.
                if (bottom < oldBottom) {
                    // The last position is captured now. With 5 items it is 4, and the delayed
                    // scroll targets that item even if more arrive in the meantime.
                    final int positoin = mMessageAdapter.getItemCount() - 1;
                    // The scroll runs 100 ms later, after the layout change has been applied.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View targetView = mLinearLayoutManager.findViewByPosition(positoin);
                            int offset = 0;
                            if (targetView != null) {
                                // The offset is the negative height of the last item, for example
                                // -120 for a 120-pixel item, or 0 when that item is not laid out.
                                offset = 0 - targetView.getHeight();
                            }
                            mLinearLayoutManager.scrollToPositionWithOffset(positoin, offset);
                        }
                    }, 100);
                }
            }
        });

        // Of the input bar's callbacks, only a focus on the edit box is handled: it asks the
        // presenter to scroll to the bottom. Other types are ignored.
        mInputManager = new ChatInputBar(this, new InputCallback() {
            @Override
            public void onInput(InputCallback.Type type, Object... params) {
                switch (type) {
                    case FOCUS_EDIT:
                        mChatPresenter.scrollToBottom();
                        break;
                }
            }
        });
        // Reads the saved flag before updateViewStatus, which needs mVoiceSetting found above.
        mIsVoiceEnable = isVoiceEnabled();
        updateViewStatus(mIsVoiceEnable);

    }

    /**
     * 聊天机器人默认支持语音，如果用户没设置过，则默认打开语音支持，否则按用户设置
     *
     * @return 语音是否支持
     */
    public static boolean isVoiceEnabled() {
        // Defaults to true, so voice is on until the user turns it off.
        return SharedPrefsUtils.getPrefBoolean(CHAT_BOT_SP_FILE, CHAT_VOICE_ENABLED_SP_KEY, true);
    }

    private void setVoiceEnabled(boolean enabled) {
        SharedPrefsUtils.putPrefBoolean(CHAT_BOT_SP_FILE, CHAT_VOICE_ENABLED_SP_KEY, enabled);
    }

    /**
     * 终止语音播放
     */
    private void stopPlay() {
        // Does nothing when no TTS service is available.
        TtsService ttsService = ServiceManager.getOrCreate(TtsService.class);
        if (ttsService != null) {
            ttsService.stop2();
        }
    }

    @Override
    public void clearInputText() {
        mEditMessage.setText("");
    }

    private void updateViewStatus(boolean isVoiceEnable) {
        if (isVoiceEnable) {
            mVoiceSetting.setImageResource(R.drawable.chat_voice_on);
        } else {
            mVoiceSetting.setImageResource(R.drawable.chat_voice_off);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mVoiceSetting) {
            // Toggle order: flip the flag, update the icon, save it, and stop any playback in
            // progress only when voice was just turned off.
            mIsVoiceEnable = !mIsVoiceEnable;
            updateViewStatus(mIsVoiceEnable);
            setVoiceEnabled(mIsVoiceEnable);
            if (!mIsVoiceEnable) {
                stopPlay();
            }
            //埋点
            ChatTracker.getInstance().trackVoiceSet(v, mIsVoiceEnable);
        }
    }

    @Override
    public void onDestroy() {
        // Stops speech and drops the EventBus subscriptions, so no event can reach the presenter
        // after destroy. The input bar and the presenter are then released.
        super.onDestroy();
        //关闭语音功能
        stopPlay();
        if (mCompositeSubscription != null) {
            if (!mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
            }
        }

        if (mInputManager != null) {
            mInputManager.unsubscribeAll();
        }

        mChatPresenter.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one handled here. An empty result, which happens when the request
        // is interrupted, or a denial shows the chat_start_audio_record toast. A grant switches
        // the input bar to voice input.
        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils2.makeToastFromResource(AppContext.getApplication(), R.string.chat_start_audio_record);
            } else {
                if (mInputManager != null) {
                    mInputManager.setInputState(InputState.VOICE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //防止输入框呼出获得焦点
        mEditMessage.clearFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        ConfigService2 configService = ServiceManager.getOrCreate(ConfigService2.class);
        if (configService == null) return;
        // Speech is stopped only when the config value is exactly "false". A missing value or any
        // other value lets playback continue after the screen stops.
        String enableVoice = configService.getConfig("lst_chat_config", "enable_voice", null);
        if ("false".equals(enableVoice)) {
            stopPlay();
        }
    }

    @Override
    public void scrollToPos(final int position) {
        // Out-of-range positions are ignored; with 10 items only 0 to 9 scroll.
        if (position >= 0 && position < mMessageAdapter.getItemCount()) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void ttsPlayMessage(String text) {
        try {
            // Checks the saved preference, which onClick keeps equal to mIsVoiceEnable, and skips
            // empty text.
            if (isVoiceEnabled() && !TextUtils.isEmpty(text)) {
                TtsService ttsService = ServiceManager.getOrCreate(TtsService.class);
                if (ttsService != null) {
                    // Any current playback is stopped first, so a new message interrupts the
                    // previous one instead of queuing behind it.
                    ttsService.stop2();
                    ttsService.speak(text);
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable from the TTS service is tracked and swallowed, so a speech failure
            // never interrupts the chat.
            ChatTracker.getInstance().trackTtsError(throwable);
        }
    }

    @Override
    public String getPageName() {
        return "Page_LST_ChatBot";
    }

    @Override
    public String getSpm() {
        return "a26eq.12461761";
    }
}
