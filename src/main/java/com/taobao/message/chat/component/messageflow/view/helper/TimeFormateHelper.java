/*
 * Works out the time label shown above chat messages and caches one label per MessageVO.
 * getDisplayDate returns a cached label if there is one; otherwise getMergeForTimeMode compares
 * the message with the previous one in the list and either returns null to hide the label or
 * formats the time through calcDisplayTime. calcDisplayTime formats with the resource date pattern
 * and uses TimeUtil to turn recent days into weekday, yesterday or today labels.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.content.Context;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于处理时间格式化
 */
public class TimeFormateHelper {
    public static final String TAG = "TimeFormateHelper";
    public SimpleDateFormat mChatDateFormat;
    /**
     * Holds null for messages whose label is hidden, so getDisplayDate tests containsKey rather
     * than a null result.
     */
    public Map<MessageVO, String> mDisplayTimeMap;
    public MessageFlowContract.Interface messageFlow;

    public TimeFormateHelper(Context context,MessageFlowContract.Interface messageFlow) {
        mDisplayTimeMap = new HashMap<>();
        mChatDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
        this.messageFlow = messageFlow;
    }

    private String calcDisplayTime(long time) {
        Date date;
        String displayTime = null;
        date = new Date(time);
        // The prefix branches below keep only the text from index 11 onward of this string. For
        // example, with a pattern like yyyy-MM-dd HH:mm that would leave HH:mm.
        String timeStr = mChatDateFormat.format(date);
        try {
            int isToday = TimeUtil.isToday(time);
            // -2 adds a weekday prefix with no space, -1 and 0 add "yesterday" and "today" labels,
            // and any other value shows the full formatted date.
            if (isToday == -2) {
                String weekday = TimeUtil.getWeekOfTime(time);
                displayTime = weekday + timeStr.substring(11, timeStr.length());
            } else if (isToday == -1) {
                displayTime = "昨天 " + timeStr.substring(11, timeStr.length());
            } else if (isToday == 0) {
                displayTime = "今天 " + timeStr.substring(11, timeStr.length());
            } else {
                displayTime = timeStr;
            }
        } catch (ParseException e) {
            displayTime = timeStr;
            e.getMessage();
        }
        return displayTime;
    }

    /**
     * 与上一条消息的时间差小于合并间隔时不显示时间
     */
    private String getMergeForTimeMode(List<MessageVO> list, MessageVO message, int position) {
        String displayTimeStr = null;
        // With fewer than two messages, and for the first position below, there is no previous
        // message to merge with, so the time is always shown.
        if (list.size() < 2) {
            displayTimeStr = calcDisplayTime(message.sendTime);
        } else {
            if (position != 0) {
                MessageVO lastMsg = list.get(position - 1);
                long lastServerTime = lastMsg != null ? lastMsg.sendTime : message.sendTime;
                long serverTime = message.sendTime;
                // Integer division makes the ratio below 1 exactly when the gap is smaller than
                // the interval. With an interval of 300000, a gap of 120000 gives 0 and hides the
                // label, while 300000 gives 1 and shows it. An interval of zero or less turns
                // merging off.
                if (lastMsg != null && messageFlow.getMergeTimeInterval() > 0 && Math.abs((serverTime - lastServerTime) / (messageFlow.getMergeTimeInterval())) < 1) {
                    displayTimeStr = null;
                } else {
                    displayTimeStr = calcDisplayTime(serverTime);
                }
            } else {
                displayTimeStr = calcDisplayTime(message.sendTime);
            }
        }
        // The label is stored even when it is null, so later calls skip the comparison.
        mDisplayTimeMap.put(message, displayTimeStr);
        return displayTimeStr;
    }

    //对时间格式进行处理
    public String getDisplayDate(List<MessageVO> list, MessageVO message, int position) {
        // The cache is keyed only by the MessageVO, so a later call with a different list or
        // position returns the label worked out first.
        if (mDisplayTimeMap.containsKey(message)) {
            return mDisplayTimeMap.get(message);
        }
        if (list == null) {
            return null;
        }
        return getMergeForTimeMode(list, message, position);
    }
}
