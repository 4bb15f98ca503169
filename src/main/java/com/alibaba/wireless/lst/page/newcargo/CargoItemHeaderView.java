/*
 * Header row for a cart list that shows either a plain title or a select-all radio button, with
 * optional top and bottom divider lines. Layout XML attributes supply type, value and line mode,
 * which readAttributes passes to rendView; code can also call rendView directly. In check mode a
 * tap on the row reports the opposite of the radio button's state through OnSelectListener.
 * setStatus and getStatus act only while the radio button is visible.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.category.R;

public class CargoItemHeaderView extends LinearLayout {
    /**
     * Line modes: 1 shows the bottom line only, 2 shows neither, 3 shows both and 4 shows the top
     * only. rendView treats a line of 0 as 2.
     */
    public static final int NONE_HEADLINE_TYPE = 2;
    public static final int BOTTOM_HEADLINE_TYPE = 1;
    public static final int TOP_HEADLINE_TYPE = 4;
    public static final int ALL_HEADLINE_TYPE = 3;
    public static final int TEXT_TYPE = 1;  //title
    public static final int CHECK_TYPE = 2;  //选择大标题
    /**
     * Last rendered type, value and line, which rendView compares against to skip a repeated
     * render.
     */
    public int type;
    public String value;
    public int line;
    public View bottomLine;
    public TextView textView;
    public LstRadioButton radioButton;
    public View mRoot;
    public View topLine;
    public OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int state);
    }

    public void setOnSelect(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public CargoItemHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CargoItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(context, attrs);
    }

    public CargoItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(context, attrs);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The layout is inflated into this view as its root, so mRoot is this LinearLayout. This must
     * run before readAttributes, because rendView uses the child views found here.
     */
    public final void initViews() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_item_header, this);
        bottomLine = mRoot.findViewById(R.id.p_cargo_item_header_bottom_line);
        topLine = mRoot.findViewById(R.id.p_cargo_item_header_top_line);
        textView = mRoot.findViewById(R.id.p_cargo_item_header_text);
        radioButton = mRoot.findViewById(R.id.p_cargo_item_header_select_iv);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // TypedArray indices 0 to 2 follow the order of this attribute array. A missing type or
        // line reads as 0, so a header without a type attribute makes rendView return without
        // rendering.
        TypedArray r = context.obtainStyledAttributes(attrs, new int[]{R.attr.cargo_item_header_type, R.attr.cargo_item_header_value, R.attr.cargo_item_header_line});
        int type = r.getInt(0, 0);
        String value = r.getString(1);
        int line = r.getInt(2, 0);
        r.recycle();

        rendView(type, value, line);
    }

    public void setStatus(boolean status) {
        if (radioButton != null && radioButton.getVisibility() == View.VISIBLE) {
            radioButton.setStatus(status);
            radioButton.invalidate();
        }
    }

    /**
     * Returns null when the radio button is hidden (not in check mode), true when mStatus is 2,
     * and false for any other status.
     */
    public Boolean getStatus() {
        if (radioButton != null && radioButton.getVisibility() == View.VISIBLE) {
            return radioButton.mStatus == 2;
        }
        return null;
    }

    public void rendView(int type, String value, int line) {

        // Type 0 means nothing is configured, so the view is left as it is.
        if (type == 0) return;

        boolean newFlag =
                !((line == 0 ? NONE_HEADLINE_TYPE : line) == this.line
                && this.type == type
                && this.value != null
                && this.value.equals(value));

        if (!newFlag) return;

        // A TEXT_TYPE call with a null value matches neither branch. Only the line handling below
        // runs for it, and the title and radio are left unchanged.
        if (type == TEXT_TYPE && value != null) {

            textView.setText(value);
            textView.setVisibility(VISIBLE);
            radioButton.setVisibility(GONE);
            topLine.setVisibility(GONE);
            bottomLine.setVisibility(VISIBLE);
            // Text mode returns here, so its line argument is ignored and the stored type, value
            // and line are not updated. A repeated text call is therefore never skipped.
            return;
        } else if (type == CHECK_TYPE) {

            // Any value other than the exact string "true", including null, renders the radio as
            // unselected.
            boolean allSelected = "true".equals(value);
            radioButton.setStatus(allSelected);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        // A status of 2 is reported as 0 and a status of 0 as 2. Any other status
                        // sends nothing.
                        if (radioButton.mStatus == 2) {
                            onSelectListener.onSelect(0);
                        } else if (radioButton.mStatus == 0) {
                            onSelectListener.onSelect(2);
                        }
                    }
                }


            });
            textView.setVisibility(GONE);
            radioButton.setVisibility(VISIBLE);
        }
        if (line == 0) {
            line = 2;
        }
        if (TOP_HEADLINE_TYPE == line) {
            topLine.setVisibility(VISIBLE);
            bottomLine.setVisibility(GONE);
        } else if (BOTTOM_HEADLINE_TYPE == line) {
            bottomLine.setVisibility(VISIBLE);
            topLine.setVisibility(GONE);
        } else if (ALL_HEADLINE_TYPE == line) {
            topLine.setVisibility(VISIBLE);
            bottomLine.setVisibility(VISIBLE);
        } else if (NONE_HEADLINE_TYPE == line) {
            // INVISIBLE hides the top line but keeps its space in the layout, unlike the GONE
            // bottom line.
            topLine.setVisibility(INVISIBLE);
            bottomLine.setVisibility(GONE);
        }
        // line and type are stored, so a repeated call with the same arguments is skipped
        this.line = line;
        this.type = type;
        // Value is stored too, so the skip check above can match when line, type and value
        // all equal the new ones.
        this.value = value;
    }

}
