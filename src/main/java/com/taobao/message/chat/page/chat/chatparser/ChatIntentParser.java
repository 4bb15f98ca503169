/*
 * Turns a chat page's launch input, either an Activity intent or Fragment arguments, into one
 * ParserResult stream. Each entry point records its host, then the Bundle-based parse packs
 * extras, URI query parameters, identifier and URI into a Bundle. ParseParamTransformer turns that
 * Bundle into a ChatIntentContext, ExtraTransformer runs it through the static parseNodes chain,
 * and WriteIntentTransformer turns it into the result, which is delivered on the main thread.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChatIntentParser {

    public Activity mActivity;
    public Fragment mFragment;
    public Intent mIntent;
    public Map<String, Object> mContextMap;
    public String mIdentifier;

    /**
     * Shared by every parser; CreateCCodeTransformer comes before CompatTransformer because the
     * latter checks the ccode the former may fill.
     */
    public static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> parseNodes = new ArrayList<>();

    static {
        parseNodes.add(new LoadConversationTransformer());
        parseNodes.add(new CreateCCodeTransformer());
        parseNodes.add(new CompatTransformer());
    }

    public ChatIntentParser(String identifier, Map<String, Object> contextMap) {
        this.mIdentifier = identifier;
        this.mContextMap = contextMap;
    }

    public static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> getParseNodes() {
        // Returns a copy, so callers can edit it and hand it to setParseNodes without touching the
        // live list.
        return new ArrayList<>(parseNodes);
    }

    public static void setParseNodes(List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> nodes) {
        if (nodes != null) {
            // Null keeps the current chain; otherwise the given list itself is stored, not copied.
            parseNodes = nodes;
        }
    }

    public Observable<ParserResult> parse(Fragment fragment) {
        this.mFragment = fragment;
        // Fragments get an empty query Bundle; mIntent is set only by parse(Activity), so the URI
        // is null unless this parser handled an Activity before.
        return parse(fragment.getArguments(), new Bundle());
    }

    public Observable<ParserResult> parse(Activity activity) {
        this.mActivity = activity;
        mIntent = activity.getIntent();
        Bundle extBundle;
        // The two extras are removed from the intent itself before the extras are read; an
        // IllegalArgumentException here is logged and returned as an error stream rather than
        // thrown.
        try {
            mIntent.removeExtra("messageId");
            mIntent.removeExtra("clientId");
            extBundle = mIntent.getExtras();
        } catch (IllegalArgumentException e) {
            MessageLog.e("ChatIntentParser", e.toString());
            return Observable.error(e);
        }
        return parse(extBundle, UriUtil.getQueryParameterFromUri(mIntent.getData()));
    }

    //extBundle是通过arguments传递进来的，queryParameterBundle是通过uri传递进来的查询参数
    public Observable<ParserResult> parse(Bundle extBundle, Bundle queryParameterBundle) {

        long startTime = System.currentTimeMillis();

        return Observable.fromCallable(new Callable<Bundle>() {
            @Override
            public Bundle call() {
                Bundle bundle = new Bundle();
                bundle.putBundle("ext", extBundle);
                bundle.putBundle("url", queryParameterBundle);
                bundle.putString("identifier", mIdentifier);
                bundle.putParcelable("uri", mIntent != null ? mIntent.getData() : null);
                return bundle;
            }
        })
        .compose(new ParseParamTransformer(mContextMap))
        .compose(new ExtraTransformer())
        .compose(new WriteIntentTransformer(mIntent, mFragment, startTime))
        .first(new ParserResult(-112, new HashMap<>(0)))
        .observeOn(MainThreadScheduler.create())
        .toObservable();
    }

    public static class ExtraTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> observable) {

            // parseNodes is read when the chain is composed, so setParseNodes affects later parse
            // calls; an empty list leaves the stream as it is.
            if (!CollectionUtil.isEmpty(parseNodes)) {
                for (ObservableTransformer<ChatIntentContext, ChatIntentContext> parseNode : parseNodes) {
                    observable = observable.compose(parseNode);
                }
            }

            return observable;
        }
    }
}
