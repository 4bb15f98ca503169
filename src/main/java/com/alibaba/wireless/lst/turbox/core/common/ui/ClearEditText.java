/*
 * An edit text that shows a clear icon as its right compound drawable while it has focus and holds
 * text. Tapping the icon area clears the text, and input can be cut to a maximum length. It
 * registers itself as its own touch and focus listener, so a listener set from outside through the
 * View setters replaces this behaviour. The icon's visible flag is shared state:
 * setClearIconVisible sets it and onTouch reads it.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.turbox.R;

import app.ui.helper.ToastHelper;

public class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener {
    public Drawable clearIcon;
    public int maxLength = 0;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        clearIcon = ContextCompat.getDrawable(context, R.drawable.clear_edit_text);
        // Square bounds sized by the intrinsic height. Compound drawables need bounds before they
        // are shown.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(isFocused()) {
            setClearIconVisible(text.length() > 0);
        }

        // A maxLength of 0 or less means no limit. Example: with a limit of 5, pasted "abcdefg"
        // becomes "abcde". The nested setText re-enters this method, which then stops because the
        // length equals the limit. The cursor is moved to the end afterwards.
        if(maxLength > 0 && text.length() > maxLength) {
            setText(text.toString().substring(0, maxLength));
            ToastHelper.showToast(getContext(), String.format(getContext().getString(R.string.clear_edit_text_warn_max_length), maxLength), Toast.LENGTH_SHORT).dismiss();
            Editable etext = getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // The hit zone is the strip of icon width just inside the right padding. Every event there
        // is consumed so touching the icon does not reach normal text handling, but only ACTION_UP
        // clears the text.
        if(clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }

        return false;
    }

    public void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom compound drawables and swaps only the right one.
        clearIcon.setVisible(visible, false);

        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? clearIcon : null, compoundDrawables[3]);
    }

    public void setMaxInputLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
