package com.taobao.message.chat.page.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.message.chat.page.PageConfigSyncable;
import com.taobao.message.chat.page.chat.chatparser.ChatIntentParser;
import com.taobao.message.chat.page.chat.chatparser.ParserResult;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The chat page (message://short.example/n/im/dynamic/chat.html, which ImChatInterceptor opens
 * for a chat link with a target): the chat intent parser finds the conversation its link names and
 * writes it into the page's params, then the page config of the conversation's bizType
 * ("mpm_chat_" + bizType, PageConfigManager; for a bizType that the switchv2protocol config names, once
 * the SDK has set up PageConfigSyncable for the account, its version 2 config) lays out its layers,
 * the chat layer (ChatLayer, bound to its name when IMJob starts the IM) among them. A link
 * whose conversation cannot be found closes the page.
 */
public class ChatActivity extends MessageBaseActivity implements INeedDynamicContainer {

    public static final String TAG = "ChatActivity";

    public FrameLayout mRootView;
    public DynamicContainer mContainer;
    public CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        setContentView(mRootView);
    }

    @Override
    public void onReady() {
        if (mContainer != null) {
            return;
        }
        mDisposables.add(new ChatIntentParser(getIdentifier(), new HashMap<String, Object>()).parse(this)
                .subscribe(this::onParsed, throwable -> {
                    MessageLog.e(TAG, "chat intent not parsed: " + throwable);
                    finish();
                }));
    }

    public void onParsed(ParserResult result) {
        if (!result.isSuccess() || isFinishing()) {
            finish();
            return;
        }
        int bizType = getIntent().getIntExtra("bizType", -1);
        List<ComponentInfo> layers = null;
        if (PageConfigSyncable.valid(bizType)) {
            PageConfigProtocol v2 = PageConfigSyncable.identifier(getIdentifier()).getChatPageConfig(
                    text(getIntent().getStringExtra("conversation_code")), text(getIntent().getStringExtra("targetId")), bizType, false);
            layers = v2 == null ? null : v2.components;
        }
        if (layers == null) {
            PageConfigInfo config = PageConfigManager.get("mpm_chat_" + bizType, bizType);
            layers = config == null ? null : config.layers;
        }
        mContainer = new DynamicContainer(this, getIdentifier());
        if (layers != null) {
            // each layer on its own, so that one the program cannot build leaves the others
            for (ComponentInfo layer : layers) {
                mContainer.render(Collections.singletonList(layer));
            }
        }
        mRootView.addView(mContainer.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static String text(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // what a page the chat opened gives back (the @ picker's member) goes to the chat's features
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
