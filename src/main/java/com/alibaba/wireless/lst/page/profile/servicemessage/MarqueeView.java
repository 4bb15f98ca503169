package com.alibaba.wireless.lst.page.profile.servicemessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import java.util.List;

/**
 * One line of service messages that rolls from one message to the next: each message shows its
 * title, or its content when it has no title.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MS = 3000;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<UserMessage> messages) {
        stopFlipping();
        removeAllViews();
        if (messages == null) {
            return;
        }
        for (UserMessage message : messages) {
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setText(TextUtils.isEmpty(message.title) ? message.content : message.title);
            addView(line);
        }
        setFlipInterval(INTERVAL_MS);
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
