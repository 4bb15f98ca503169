package com.taobao.message.uikit.text.style;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text message that also answers a long press and a double tap
 * (through {@link LongClickLinkMovementMethod}); it keeps the range of the text it covers.
 */
public abstract class LongClickableSpan extends ClickableSpan {

    private int start;

    private int end;

    public abstract void onLongClick(View widget);

    public abstract void onDoubleClick(View widget);

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
