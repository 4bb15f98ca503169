package com.taobao.android.dinamicx.expression.event;

import android.text.Editable;

/**
 * Text changed in an input widget.
 */
public class DXTextInputEvent extends DXEvent {

    private Editable text;

    public DXTextInputEvent(long eventId) {
        super(eventId);
    }

    public Editable getText() {
        return text;
    }

    public void setText(Editable text) {
        this.text = text;
    }
}
