/*
 * Drives a chat list. Sending a message adds a bubble and a waiting tip, starts a server query,
 * and puts the parsed replies in place of that tip. The item list passed in is changed directly,
 * and each change is followed by adapter notifications at the same positions. A clock-based id
 * taken at send time ties the query, the tip and its replies together. Replies also cause side
 * effects: text is spoken, open-url entries navigate, and the input is cleared.
 */
package app.chat.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.ChatResponseResult;
import com.alibaba.wireless.lst.page.chat.model.CouponListModel;
import com.alibaba.wireless.lst.page.chat.model.CouponModel;
import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;
import com.alibaba.wireless.lst.page.chat.model.OfferListMessageModel;
import com.alibaba.wireless.lst.page.chat.model.PromptListMessageModel;
import com.alibaba.wireless.lst.page.chat.model.SecretCodeMessageModel;
import com.alibaba.wireless.lst.page.chat.model.TextMessageModel;
import com.alibaba.wireless.lst.page.chat.view.CouponItem;
import com.alibaba.wireless.lst.page.chat.view.GreetingItem;
import com.alibaba.wireless.lst.page.chat.view.MenuListMessageItem;
import com.alibaba.wireless.lst.page.chat.view.ReceiveTextMessageItem;
import com.alibaba.wireless.lst.page.chat.view.SecretCodeMessageItem;
import com.alibaba.wireless.lst.page.chat.view.SendTextMessageItem;
import com.alibaba.wireless.lst.page.chat.view.TurBoxItem;
import com.alibaba.wireless.lst.page.chat.view.WaitingTipMessageItem;
import com.alibaba.wireless.net.NetError;

import app.lst.chat.ChatModel;
import app.lst.chat.ChatTracker;
import app.lst.chat.ChatView;
import app.chat.factory.MessageItemFactory;
import chat.receive.list.OfferListItem;
import chat.receive.list.PromptListItem;
import app.log.Logger2;
import app.service2.Services;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util3.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChatPresenterImpl implements ChatPresenter {

    public ChatView mView;
    public MessageItemFactory mItemFactory;
    public FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Holds running queries so onDestroy can cancel them; in RxJava 1 anything added after
     * unsubscribe is cancelled at once.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Received alongside the adapter and changed in place, so every add or remove below is paired
     * with a notify call at the same positions.
     */
    public final List<AbstractFlexibleItem> mItems;

    public ChatPresenterImpl(ChatView view,
                             FlexibleAdapter<AbstractFlexibleItem> adapter,
                             List<AbstractFlexibleItem> items) {
        this.mView = view;
        this.mAdapter = adapter;
        mItemFactory = new MessageItemFactory();
        this.mItems = items;
    }

    /**
     * Inserts the replies, scrolls to the last row, then walks the original list for side effects.
     * Text items are spoken. Open-url items navigate to their url; they were filtered out of the
     * list, so they show nothing. A greeting plays the greeting words.
     */
    public void showResponses(List<AbstractFlexibleItem> responses, long messageId) {
        insertResponses(messageId, responses);
        if (mItems != null) {
            mView.scrollToPos(mItems.size() - 1);
        }
        for (int i = 0; i < responses.size(); i++) {
            AbstractFlexibleItem item = responses.get(i);
            if (item instanceof ReceiveTextMessageItem) {
                String text = ((ReceiveTextMessageItem) item).getTextMessage().text;
                mView.ttsPlayMessage(text);
            } else if (item instanceof SecretCodeMessageItem) {
                Uri uri = Uri.parse(((SecretCodeMessageItem) item).getSecretCodeMessage().url);
                if (uri != null) {
                    PageTracker.getInstance().setSpmUrl("a26eq.12461761.response.1");
                    Services.getNavigationService().navigate(AppContext.getApplication(), uri);
                }
            } else if (item instanceof GreetingItem) {
                mView.ttsPlayMessage(AppContext.getApplication().getString(R.string.chat_greeting_words));
            }
        }
        mView.clearInputText();
    }

    /**
     * Adds the sent bubble, then a waiting tip right after it, and notifies each insert
     * separately. Empty or null text adds nothing, but sendMessage still runs its query, so those
     * replies are appended at the end.
     */
    public void appendSentText(String text, long messageId) {
        if (TextUtils.isEmpty(text)) return;

        SendTextMessageItem sendTextItem = mItemFactory.createSentText(text);
        mItems.add(sendTextItem);
        mAdapter.notifyItemInserted(mItems.size() - 1);

        WaitingTipMessageItem waitingTipItem = mItemFactory.createWaitingTip(messageId);
        mItems.add(waitingTipItem);
        mAdapter.notifyItemInserted(mItems.size() - 1);

        mView.scrollToPos(mItems.size() - 1);

        mView.clearInputText();
    }

    @Override
    public void showMenu() {
        // When the menu config is null or empty, nothing is shown or tracked.
        List<MenuItemModel> list = ChatModel.getInstance().getMenuConfig();
        List<AbstractFlexibleItem> temp = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(list)) {
            temp.add(new MenuListMessageItem(list));
        }
        if (CollectionUtils.isEmptyCollection(temp)) {
            return;
        }
        // Id 0 replaces only a waiting tip whose messageId is 0; otherwise the menu is appended.
        showResponses(temp, 0);
        ChatTracker.getInstance().trackResponseMsg("true", "initMenu", null, null);
    }

    @Override
    public void scrollToBottom() {
        if (!CollectionUtils.isEmptyCollection(mItems)) {
            mView.scrollToPos(mItems.size() - 1);
        }
    }

    @Override
    public void onDestroy() {
        // Stops delivery of replies still pending after teardown; the check makes a repeated call
        // do nothing.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }


    @Override
    public void receiveText(String text, long messageId) {
        // Empty text is ignored, which leaves any waiting tip with this id in place.
        if (TextUtils.isEmpty(text)) return;

        ReceiveTextMessageItem item = mItemFactory.createReceiveText(text);
        List<AbstractFlexibleItem> temp = new ArrayList<>();
        temp.add(item);
        // With the message id, this text takes the place of that message's waiting tip; the error
        // paths rely on this.
        insertResponses(messageId, temp);

        mView.scrollToPos(mItems.size() - 1);

        mView.ttsPlayMessage(text);
        mView.clearInputText();
    }

    @Override
    public void sendMessage(String utdid, String text, String sessionId) {
        // The send time in milliseconds becomes the id shared by the bubble, its waiting tip and
        // the replies.
        long sendTextId = System.currentTimeMillis();
        appendSentText(text, sendTextId);

        mSubscriptions.add(queryResponse(utdid, text, sessionId, sendTextId));
    }

    public final Subscription queryResponse(String utdid, String text, String sessionId, final long sendTextId) {
        return ChatModel.getInstance().queryChatResponse(utdid, text, sessionId).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                // A NetError shows the no-network tip and any other error shows the system error
                // tip. Either one replaces this message's waiting tip, and the failure is tracked
                // with the error message and the text shown.
                String message;
                if (error instanceof NetError) {
                    message = AppContext.getApplication().getString(R.string.chat_no_network_tip);
                    receiveText(message, sendTextId);
                } else {
                    message = AppContext.getApplication().getString(R.string.chat_system_error_tip);
                    receiveText(message, sendTextId);
                }
                ChatTracker.getInstance().trackResponseMsg("false", "text", error.getMessage(), message);
            }

            @Override
            public void onNext(String result) {
                ChatResponseResult.Model model = parseResponse(result);
                // parseResponse keeps the items parsed before a bad entry; when nothing could be
                // parsed the waiting tip is replaced with the system error text.
                if (model != null && !CollectionUtils.isEmptyCollection(model.responseList)) {
                    showResponses(model.responseList, sendTextId);
                } else {
                    receiveText(AppContext.getApplication().getString(R.string.chat_system_error_tip), sendTextId);
                }
            }
        });
    }

    @Nullable
    public ChatResponseResult.Model parseResponse(String jsonStr) {
        // Expects {"model":{"responseList":[{"type":...},...]}}. Missing keys give an empty list,
        // and the model returned is created here, so it is never null.
        ChatResponseResult.Model model = new ChatResponseResult.Model();
        model.responseList = new ArrayList<>();

        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            JSONObject modelObject = null;
            if (jsonObject != null && jsonObject.containsKey("model")) {
                modelObject = jsonObject.getJSONObject("model");
            }
            JSONArray responseList = null;
            if (modelObject != null && modelObject.containsKey("responseList")) {
                responseList = modelObject.getJSONArray("responseList");
            }
            if (responseList != null) {
                for (int j = 0; j < responseList.size(); j++) {
                    JSONObject responseJsonObject = responseList.getJSONObject(j);
                    // Each entry is serialized again so it can be bound to the model class chosen
                    // by its type.
                    String json = responseJsonObject.toString();
                    String type = responseJsonObject.getString("type");
                    AbstractFlexibleItem item;
                    // An entry without a type makes the switch throw on null, and the catch ends
                    // parsing there.
                    switch (type) {
                        case "text":
                            item = new ReceiveTextMessageItem(JSON.parseObject(json, TextMessageModel.class));
                            break;
                        case "offers":
                            item = new OfferListItem(JSON.parseObject(json, OfferListMessageModel.class));
                            break;
                        case "prompt":
                            item = new PromptListItem(JSON.parseObject(json, PromptListMessageModel.class));
                            break;
                        case "openurl":
                            item = new SecretCodeMessageItem(JSON.parseObject(json, SecretCodeMessageModel.class));
                            break;
                        case "coupon":
                            // Example: a coupon entry with two coupons yields three items in
                            // order, two CouponItems followed by a TurBoxItem built from the whole
                            // entry.
                            List<CouponItem> couponItemList = new ArrayList<>();
                            CouponListModel couponListModel = JSON.parseObject(json, CouponListModel.class);
                            List<CouponModel> couponList = couponListModel.couponList;
                            if (!CollectionUtils.isEmptyCollection(couponList)) {
                                for (int i = 0; i < couponList.size(); i++) {
                                    couponItemList.add(new CouponItem(couponList.get(i)));
                                }
                            }
                            model.responseList.addAll(couponItemList);
                            // falls through: the coupon entry is also added as a TurBox item
                        case "turbox":
                            item = new TurBoxItem(responseJsonObject);
                            break;
                        // Unknown types add no item but are still tracked below.
                        default:
                            item = null;
                            break;
                    }
                    if (item != null) {
                        model.responseList.add(item);
                    }

                    // Tracked as a success with its raw JSON once its item is built, including for
                    // unknown types.
                    ChatTracker.getInstance().trackResponseMsg("true", type, null, json);
                }
            }

        } catch (Exception e) {
            // Items added before the exception stay in the returned model.
            ChatTracker.getInstance().trackParseError(e);
        }

        return model;
    }

    // Replaces the waiting tip of the given message with the responses, or appends them if none is found
    public final void insertResponses(long sendTextId, List<AbstractFlexibleItem> responses) {
        // Taken before any change so the append path can notify from the old end.
        int lastIndex = mItems.size();
        if (CollectionUtils.isEmptyCollection(responses)) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            final AbstractFlexibleItem item = mItems.get(i);
            // Only the first tip with this id is replaced; the return ends the scan.
            if (item instanceof WaitingTipMessageItem && ((WaitingTipMessageItem) item).getTextMessage().messageId == sendTextId) {
                // Example: with [greeting, sent, tip(5)] and replies [text, openurl], the tip at 2
                // is removed and the text goes in at 2. The adapter then hears removed(2) followed
                // by inserted(2, 1).
                mItems.remove(i);
                // If every reply is an open-url item, the tip is removed and nothing takes its
                // place.
                List<AbstractFlexibleItem> toUpdate = withoutSecretCodes(responses);
                mItems.addAll(i, toUpdate);
                // Reports the tip's removal and the insertion of the new range.
                mAdapter.notifyItemRemoved(i);
                mAdapter.notifyItemRangeInserted(i, toUpdate.size());
                Logger2.trace("ChatPresenter_replaceWaitingTips", "" + sendTextId);
                return;
            }
        }
        // Example: 3 items and 2 kept replies land at positions 3 and 4, notified as inserted(3,
        // 2).
        mItems.addAll(withoutSecretCodes(responses));
        // Every appended position is notified.
        mAdapter.notifyItemRangeInserted(lastIndex, mItems.size() - lastIndex);
    }

    public final List<AbstractFlexibleItem> withoutSecretCodes(List<AbstractFlexibleItem> responses) {
        // Returns a new list, so showResponses can still act on open-url entries in the caller's
        // list.
        List<AbstractFlexibleItem> list = new ArrayList<>();
        for (AbstractFlexibleItem item : responses) {
            if (item instanceof SecretCodeMessageItem) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public void sendGreeting() {
        List<AbstractFlexibleItem> list = new ArrayList<>();
        list.add(new GreetingItem());
        if (CollectionUtils.isEmptyCollection(list)) {
            return;
        }
        // showResponses speaks the greeting; as with the menu, id 0 appends it unless a tip with
        // id 0 exists.
        showResponses(list, 0);
        ChatTracker.getInstance().trackResponseMsg("true", "greetingMessage", null, null);
    }
}
