/*
 * Collects exposure keys for messages shown in one message group, then reports them together as
 * one event. addMessage builds a key for each message and drops duplicate keys. sendExposure joins
 * the keys, reports them and clears the set, so each key is sent at most once per batch.
 */
package app.message2;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import rx.functions.Func1;

import app.track.TrackUtils;
import app.util2.Joiner;

public class MessageExposureTracker {
    public String groupId;
    public String pageName;
    public String bgPageName;

    /**
     * A HashSet of MessageItem uses identity equality, so addMessage skips a key that is already
     * present.
     */
    public Set<MessageItem> items = new HashSet<>();

    public MessageExposureTracker(String spmObjectA) {
        pageName = "Page_LST_msg_" + spmObjectA;
        bgPageName = pageName + "_bg";
        groupId = spmObjectA;
    }

    public void addMessage(UserMessage userMessage) {
        MessageItem item = new MessageItem();
        // For example, messageId "m1" at index 2 gives "m1.0.2". The same message at another index
        // counts as a separate exposure.
        String spmCnt = userMessage.messageId + ".0." + userMessage.__index__;
        item.key = spmCnt;
        // Duplicates are found by this linear scan on the key string, not by the set itself.
        for (MessageItem existing : items) {
            if (spmCnt.equals(existing.key)) return;
        }
        items.add(item);
    }


    public void sendExposure(String spmObjectA) {
        // An empty batch sends nothing.
        if (items.size() < 1) return;

        Joiner joiner = new Joiner(";");
        Func1<Object, String> mapper = new Func1<Object, String>() {
            @Override
            public String call(Object messageItem) {
                return ((MessageItem) messageItem).key;
            }
        };

        joiner.withMapper(mapper);
        // Keys come out in HashSet iteration order, not insertion order, for example
        // "m1.0.2;m2.0.3".
        String objs = joiner.join(items.iterator());

        HashMap<String, String> params = new HashMap<>();
        params.put("obj_type", "message");
        params.put("objs", objs);
        params.put("spm-cnt", spmObjectA);
        TrackUtils.reportWithMap(pageName, bgPageName, params);

        // Clearing after the report starts the next batch empty.
        items.clear();
    }

    public static class MessageItem {
        public String key;
    }
}
