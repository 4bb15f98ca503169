package com.alibaba.wireless.lst.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alibaba.wireless.lst.im.model.IMConversation;

import app.chat.launcher.ImManager;
import app.rx.DefaultErrorSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings page of one conversation (its code in KEY_CONVERSATION_CODE): the do-not-disturb switch,
 * read from and written to the conversation's remind setting through ImManager. Subclasses hear each
 * change that the SDK took (onRemindTypeChanged, true when do-not-disturb is on).
 */
public abstract class BaseIMChatSettingsActivity extends Activity {

    public static final String KEY_CONVERSATION_CODE = "conversationCode";

    public String conversationCode;
    public Switch muteSwitch;

    public abstract void onRemindTypeChanged(boolean isOpen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationCode = getIntent().getStringExtra(KEY_CONVERSATION_CODE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        muteSwitch = new Switch(this);
        muteSwitch.setText(com.alibaba.wireless.lst.im.R.string.im_chat_settings_mute);
        root.addView(muteSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        ImManager.getInstance().fetchConversation(conversationCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<IMConversation>() {
                    @Override
                    public void onNext(IMConversation conversation) {
                        if (conversation != null) {
                            muteSwitch.setChecked(!conversation.remind);
                        }
                        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                                updateMute(isChecked);
                            }
                        });
                    }
                });
    }

    public void updateMute(final boolean mute) {
        ImManager.getInstance().updateMute(!mute, conversationCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean ok) {
                        if (Boolean.TRUE.equals(ok)) {
                            onRemindTypeChanged(mute);
                        }
                    }
                });
    }
}
