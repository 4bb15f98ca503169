package com.taobao.message.uikit.text.style;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Moves through the links of a text view and answers the {@link LongClickableSpan} under the
 * finger: a tap clicks it, a second tap within the double-tap time double-clicks it (instead of a
 * second click), and holding past the long-press time long-clicks it (and no click follows).
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    private static LongClickLinkMovementMethod sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable pendingLongClick;

    private boolean longClicked;

    private LongClickableSpan lastTapped;

    private long lastTapTime;

    public static LongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongClick();
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        final LongClickableSpan span = spanAt(widget, buffer, event);
        if (span == null) {
            cancelLongClick();
            Selection.removeSelection(buffer);
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
            longClicked = false;
            cancelLongClick();
            pendingLongClick = new Runnable() {
                @Override
                public void run() {
                    longClicked = true;
                    span.onLongClick(widget);
                }
            };
            handler.postDelayed(pendingLongClick, ViewConfiguration.getLongPressTimeout());
        } else {
            cancelLongClick();
            if (!longClicked) {
                long now = event.getEventTime();
                if (span == lastTapped && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapped = null;
                    span.onDoubleClick(widget);
                } else {
                    lastTapped = span;
                    lastTapTime = now;
                    span.onClick(widget);
                }
            }
            Selection.removeSelection(buffer);
        }
        return true;
    }

    private void cancelLongClick() {
        if (pendingLongClick != null) {
            handler.removeCallbacks(pendingLongClick);
            pendingLongClick = null;
        }
    }

    private static LongClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        LongClickableSpan[] spans = buffer.getSpans(offset, offset, LongClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
