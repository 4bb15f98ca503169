/*
 * Builds one styled button per expansion word inside a wrapping flex layout and passes each click
 * to a single listener as the button's text. bindInfo rebuilds the full set each time; selected
 * words get the main_color_red text color and the others color_333333. Clicks made before a
 * listener is set are ignored.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.google.android.flexbox.FlexboxLayout;

import app.util3.ScreenUtil2;

import java.util.List;

/**
 * 展示扩展搜索词按钮
 */
public class ExtendBoard extends FlexboxLayout implements View.OnClickListener {

    public ExtendBoard(Context context) {
        this(context, null);
    }

    public ExtendBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindInfo(List<ExtendResult.ExtendItem> extendItems) {
        // Old buttons are always cleared first, so a null list leaves the board empty.
        this.removeAllViews();
        if (extendItems != null) {
            for (int i = 0; i < extendItems.size(); i++) {
                // attachToRoot false gives the button this layout's params without adding it;
                // addView below attaches it only once the word is known to be non-empty.
                AButton button = (AButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_extend_button, this, false);
                String colName = extendItems.get(i).getExtendWord();
                // An empty word skips only this item, so later words are still shown.
                if (TextUtils.isEmpty(colName)) {
                    continue;
                }
                button.setText(colName);
                AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
                if (extendItems.get(i).isSelected()) {
                    button.setTextColor(getResources().getColor(R.color.main_color_red));
                } else {
                    button.setTextColor(getResources().getColor(R.color.color_333333));
                }
                builder.setStrokeColor(getResources().getColor(R.color.color_cacaca));
                builder.setCornerRadius(ScreenUtil2.dpToPx(2));
                builder.setNormalColor(getResources().getColor(R.color.white));
                builder.setPressedColor(getResources().getColor(R.color.color_dddddd));
                builder.setStrokeWidth(1);
                builder.setStateful(true);
                button.setBackgroundDrawable(builder.buildDrawable(button.getContext()));
                button.setOnClickListener(this);
                addView(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (selectListener != null) {
            // The word is read back from the button's text, so the listener receives the same
            // string that setText put there.
            selectListener.onSelect(((AButton) v).getText());
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Null until setOnSelectListener is called; onClick checks for that before calling it.
     */
    public OnSelectListener selectListener;

    public interface OnSelectListener {

        /**
         * 某一扩展词被点击
         */
        void onSelect(CharSequence text);
    }
}
