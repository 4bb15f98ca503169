package com.taobao.message.chat.page.chat.chatparser;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * The last step of a chat intent parse: writes what the parse learnt into the page's intent
 * extras (or the fragment's arguments), under the names the chat components read, and hands the
 * same values on as the result.
 */
public class WriteIntentTransformer implements ObservableTransformer<ChatIntentContext, ParserResult> {

    public Intent mIntent;
    public Fragment mFragment;
    public long mStartTime;

    public WriteIntentTransformer(Intent intent, Fragment fragment, long startTime) {
        this.mIntent = intent;
        this.mFragment = fragment;
        this.mStartTime = startTime;
    }

    public static Bundle toBundle(ChatIntentContext context) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", context.identifier);
        bundle.putString("datasourceType", context.dataSourceType);
        bundle.putString("entityType", context.entityType);
        bundle.putInt("bizType", context.bizType);
        bundle.putString("targetId", context.targetId);
        bundle.putString("targetType", context.targetType);
        bundle.putString("targetNick", context.targetNick);
        bundle.putString("ccode", context.ccode);
        if (context.targetId != null) {
            bundle.putSerializable("target", Target.obtain(context.targetType, context.targetId));
        }
        if (context.conversation != null) {
            bundle.putSerializable("conversation", context.conversation);
            bundle.putString("conversation_code", context.conversation.getConversationCode());
        }
        if (context.profile != null) {
            bundle.putSerializable("profile", context.profile);
        }
        return bundle;
    }

    @Override
    public ObservableSource<ParserResult> apply(Observable<ChatIntentContext> upstream) {
        return upstream.map(context -> {
            Bundle bundle = toBundle(context);
            if (mFragment != null) {
                Bundle arguments = mFragment.getArguments();
                if (arguments != null) {
                    arguments.putAll(bundle);
                }
            } else if (mIntent != null) {
                mIntent.putExtras(bundle);
            }
            Map<String, Object> data = new HashMap<>();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.get(key));
            }
            data.putAll(context.contextMap);
            data.put("chatParseTime", System.currentTimeMillis() - mStartTime);
            return new ParserResult(ParserResult.SUCCESS, data);
        });
    }
}
