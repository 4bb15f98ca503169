/*
 * Checkable single-line button that shows one filter item and mirrors its selected flag. On each
 * click it toggles its checked state, writes that state back to the item and notifies the
 * listener.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

public class FilterButton extends CheckedTextView implements View.OnClickListener{

    public SNBusinessResult.SNItem item;

    public OnItemClickedListener listener;

    public FilterButton(Context context) {
        this(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClickable(true);
        setOnClickListener(this);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
        setMaxLines(1);
    }

    /**
     * Must run before any click, because onClick writes to item.
     */
    public void bind(SNBusinessResult.SNItem item) {
        this.item = item;

        setText(item.getName());
        setChecked(item.isSelected());
    }

    @Override
    public void onClick(View v) {
        // Toggles first, so the item takes the new state before the listener receives it.
        setChecked(!isChecked());
        item.setSelected(isChecked());

        if (listener != null) {
            listener.onItemClicked(this.item);
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(SNBusinessResult.SNItem item);
    }
}
