/*
 * Answers WindVane JS bridge calls from web pages with instant-messaging data. execute maps each
 * action name to a handler: a conversation list with or without group conversations, or the
 * members of a group. Each handler subscribes to an ImManager observable, converts the result into
 * org.json data and completes the page's callback with success or error. All subscriptions are
 * kept in one CompositeSubscription, which onDestroy unsubscribes so late results are not
 * delivered.
 */
package com.alibaba.wireless.lst.im.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.im.model.IMGroupMember;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.chat.launcher.ImManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LstIMJsBridge extends BaseWvPlugin {

    /**
     * Shared by both handlers. Once it has been unsubscribed, RxJava 1 unsubscribes anything added
     * to it immediately.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Builds one JSON object per conversation and replies with {conversations: [...]}. When
     * skipGroupConversation is true, group conversations are left out.
     */
    private void getConversations(final android.taobao.windvane.jsbridge.WVCallBackContext wvCallBackContext, final boolean skipGroupConversation) {
        // No schedulers are set here, so the callbacks run on whatever thread the observable emits
        // on.
        mCompositeSubscription.add(ImManager.getInstance().fetchAllConversations().subscribe(new Action1<ArrayList<IMConversation>>() {
            @Override
            public void call(ArrayList<IMConversation> conversations) {
                // A null list answers success with no data, while an empty list answers with an
                // empty conversations array.
                if (conversations == null) {
                    wvCallBackContext.success();
                    return;
                }
                JSONObject data = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    for (IMConversation conversation : conversations) {
                        // Entries without an identifier are skipped instead of failing the whole
                        // reply.
                        if (conversation.conversationIdentifier == null) continue;
                        // The entity type "G" marks a group conversation.
                        boolean isGroup = "G".equals(conversation.conversationIdentifier.getEntityType());

                        if (skipGroupConversation && isGroup) continue;
                        JSONObject json = new JSONObject();
                        // Field names differ from the model: name comes from storeName, nick from
                        // name, and role from identity.
                        json.put("conversationCode", conversation.conversationCode);
                        json.put("targetId", conversation.conversationIdentifier.getTarget().getTargetId());
                        json.put("avatarURL", conversation.avatarUrl);
                        json.put("name", conversation.storeName);
                        json.put("nick", conversation.name);
                        json.put("role", conversation.identity);
                        json.put("sendTime", conversation.time);
                        json.put("bizType", conversation.conversationIdentifier.getBizType());
                        json.put("isGroup", isGroup);
                        array.put(json);
                    }
                    data.put("conversations", array);
                    WVResult result = new WVResult();
                    result.setData(data);
                    wvCallBackContext.success(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    wvCallBackContext.error();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                wvCallBackContext.error();
            }
        }));
    }

    /**
     * Reads targetType, targetId and strategy from the JSON parameter string, loads the members,
     * fills in missing avatars and replies with {groupMembers: [...]}.
     */
    private void getGroupMembers(String paramsStr, final WVCallBackContext wvCallBackContext) {
        com.alibaba.fastjson.JSONObject params = JSON.parseObject(paramsStr);
        if (params == null) {
            // Replies with an error carrying an empty message when the parameter string does not
            // parse to an object.
            wvCallBackContext.error("");
            return;
        }


        // fallback avatars for members without one
        final String[] randomAvatars = new String[] {
                "https://cdn.example/avatars/default-1.png",
                "https://cdn.example/avatars/default-2.png",
                "https://cdn.example/avatars/default-3.png",
                "https://cdn.example/avatars/default-4.png",
                "https://cdn.example/avatars/default-5.png"
        };
        // Only the exact strategy value "remote" asks for a refresh; any other value, or none at
        // all, passes false.
        final boolean refresh = "remote".equals(params.getString("strategy"));
        // Loads on the io scheduler and delivers on the Android main thread, so the callback is
        // completed from the main thread.
        mCompositeSubscription.add(ImManager.getInstance().loadMembers(params.getString("targetType"), params.getString("targetId"), refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<IMGroupMember>>() {
                    @Override
                    public void call(ArrayList<IMGroupMember> imGroupMembers) {
                        // A null member list returns success with no data.
                        if (imGroupMembers != null) {
                            for (IMGroupMember member : imGroupMembers) {
                                // Changes the member objects in the returned list itself, before
                                // they are serialized.
                                if (TextUtils.isEmpty(member.avatarUrl)) {
                                    member.avatarUrl = randomAvatars[(int) (Math.random() * (randomAvatars.length - 1))];
                                }
                            }
                            WVResult result = new WVResult();
                            try {
                                JSONObject result0 = new JSONObject();
                                // fastjson serializes the members to JSON text, which org.json
                                // then parses into the JSONArray that WVResult carries.
                                result0.put("groupMembers", new JSONArray(JSON.toJSON(imGroupMembers).toString()));
                                result.setData(result0);
                                wvCallBackContext.success(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                wvCallBackContext.error();
                            }
                        } else {
                            wvCallBackContext.success();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        wvCallBackContext.error("获取失败");
                    }
                }));
    }

    @Override
    public boolean execute(String action, String params, android.taobao.windvane.jsbridge.WVCallBackContext wvCallBackContext) {
        // Returns true only for the three known actions. An empty or unknown action returns false
        // without touching the callback.
        if (TextUtils.isEmpty(action)) return false;


        if ("getConversations".equals(action)) {
            getConversations(wvCallBackContext, true);
            return true;
        }

        if ("getConversationsV2".equals(action)) {
            getConversations(wvCallBackContext, false);
            return true;
        }

        if ("getGroupMembers".equals(action)) {
            getGroupMembers(params, wvCallBackContext);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unsubscribing a second time if onDestroy runs again.
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
