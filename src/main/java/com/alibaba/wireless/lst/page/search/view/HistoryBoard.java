/*
 * Flow layout of search-history buttons. bind clears all children and inflates one styled AButton
 * per tip word model. Clicking a button passes its text and type to the select listener.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.R;

import app.util3.ScreenUtil2;

import java.util.List;

public class HistoryBoard extends FlowHorizontalLayout implements View.OnClickListener {

    public OnSelectListener selectListener;

    public HistoryBoard(Context context) {
        this(context, null);
    }

    public HistoryBoard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void bind(List<TipWordModel> tipWordModels) {
        this.removeAllViews();

        // A null list leaves the board empty.
        if (tipWordModels == null) {
            return;
        }

        for (int index = 0; index < tipWordModels.size(); ++index) {
            AButton button = (AButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_history_button, this, false);
            TipWordModel tipWordModel = tipWordModels.get(index);
            // A null entry ends bind with return, so later entries get no button while earlier
            // buttons stay.
            if (tipWordModel == null) {
                return;
            }

            button.setText(tipWordModel.text);
            button.setType(tipWordModel.type);
            AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
            // Colours arrive as strings for Color.parseColor; when absent, the text falls back to
            // the 666666 colour resource and the border to F7F7F7.
            if (tipWordModel.textColor != null) {
                button.setTextColor(Color.parseColor(tipWordModel.textColor));
            } else {
                button.setTextColor(getResources().getColor(R.color.color_666666));
            }

            if (tipWordModel.borderColor != null) {
                builder.setStrokeColor(Color.parseColor(tipWordModel.borderColor));
            } else {
                builder.setStrokeColor(getResources().getColor(R.color.color_F7F7F7));
            }

            // Every button gets a 15dp corner radius, the same fill when normal and pressed, and a
            // 1-pixel stroke.
            builder.setCornerRadius((float) ScreenUtil2.dpToPx(15));
            builder.setNormalColor(getResources().getColor(R.color.color_F7F7F7));
            builder.setPressedColor(getResources().getColor(R.color.color_F7F7F7));
            builder.setStrokeWidth(1);
            builder.setStateful(true);
            Drawable drawable = builder.buildDrawable(button.getContext());
            button.setBackgroundDrawable(drawable);

            button.setOnClickListener(this);
            addView(button);
        }

    }

    @Override
    public void onClick(View view) {

        if (selectListener != null) {

            // The cast holds because only buttons created in bind register this listener.
            AButton aButton = (AButton) view;
            selectListener.onSelect(aButton.getText(), aButton.getType());
        }
    }

    /**
     * With no listener set, clicks are ignored.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelect(CharSequence word, String type);
    }
}
