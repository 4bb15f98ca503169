/*
 * Builds click-tracking events for the message center. The page name is "Page_LST_msg_" plus the
 * group id, and the result goes to the shared Tracker or TrackUtils.
 */
package app.message2;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import java.util.Map;

import app.track.TrackUtils;
import app.track.Tracker;

public class MessageClickTracker {
    public static void logEvent(long timestamp, String actionName) {
        Tracker.getInstance().logComplete(timestamp, actionName);
    }

    public static void logGroupEvent(long timestamp, String spmObjectA, String actionName) {
        Tracker.getInstance().logEvent(timestamp, "Page_LST_msg_" + spmObjectA, actionName);
    }

    public static String trackDetailClick(UserMessage message, String prefix) {
        String pageName = "Page_LST_msg_" + message.groupId;
        String controlName = "detailclick";
        String messageType = "";
        // For example, prefix "a.b" and index 3 give "a.b.detailclick.3". This value is also
        // returned so the caller can pass it on.
        String spm = prefix + ".detailclick." + message.__index__;
        Map<String, Object> extra = message.extra;
        if (extra != null) {
            messageType = (String) extra.get("message_type");
        }
        // Covers both a missing extra map and a missing "message_type" key.
        if (messageType == null) {
            messageType = "";
        }
        String[] properties = new String[4];
        properties[0] = "spm=" + spm;
        properties[1] = "tag=" + message.tag;
        properties[2] = "message_id=" + message.messageId;
        properties[3] = "message_type=" + messageType;

        TrackUtils.reportWithArgs(pageName, controlName, properties);
        return spm;
    }
}
