package app.chat.launcher;

import android.content.Context;

import com.taobao.message.kit.util.TimeUtil;

/**
 * Times of conversations and messages as the message lists show them.
 */
public class ChatTimeFormatter {

    /**
     * Today "HH:mm", yesterday "昨天", within the week the weekday, older "yy/MM/dd"; null for a time
     * of 0 or less.
     */
    public static String formatConversationTime(Context context, long timeMillis) {
        return TimeUtil.formatTimeForMsgCenterCategory(timeMillis);
    }
}
