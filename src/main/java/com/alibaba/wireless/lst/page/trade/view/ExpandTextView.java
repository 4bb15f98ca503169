/*
 * Shows a right-aligned feedback text cut to two lines, with an arrow row below it that toggles
 * the full text when the text needs more than two lines. updateExpandState measures the text
 * against the screen width minus 50dp to learn its line count before layout. It then sets the line
 * limit, the arrow drawable, and the arrow row's height and visibility from the bound model's
 * mExpand flag. The expanded state lives in the model, so rebinding a reused view to another item
 * restores that item's state. onClick and updateExpandState read model only when the text wraps
 * past two lines.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.items.AddFeedbackItem;

import app.display.DimensionUtils;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

/**
 * Desc：带展开按钮的文字view
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    public TextView contentText;
    public LinearLayout expandContainer;
    public ImageView arrowIcon;
    /**
     * Holds the mExpand flag that onClick flips and updateExpandState reads; null until setModel
     * is called.
     */
    public AddFeedbackItem.ChildViewModel model;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        contentText = new TextView(getContext());
        contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.feedback_text_color));
        contentText.setPadding(dpToPx(50), 0, 0, 0);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        contentText.setGravity(Gravity.RIGHT);
        addView(contentText);

        expandContainer = new LinearLayout(getContext());
        expandContainer.setOrientation(VERTICAL);
        expandContainer.setGravity(Gravity.CENTER);
        // Starts 12dp tall; updateExpandState switches the row between 12dp and 25dp.
        LayoutParams expandLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(12));
        addView(expandContainer, expandLp);

        arrowIcon = new ImageView(expandContainer.getContext());
        LayoutParams iconLp = new LayoutParams(ScreenUtil2.dpToPx(14), ScreenUtil2.dpToPx(14));
        expandContainer.addView(arrowIcon, iconLp);
        // INVISIBLE rather than GONE, so the 12dp row still keeps its space below the text when no
        // arrow is shown.
        expandContainer.setVisibility(INVISIBLE);

        // The whole arrow row takes the click, not only the 14dp icon.
        expandContainer.setOnClickListener(this);

        updateExpandState();
    }

    @Override
    public void onClick(View v) {
        // Only text that wraps past two lines can toggle; the flag is flipped in the model, so it
        // survives when the view is rebound.
        if (contentText.getLineCount() > 2) {
            model.mExpand = !model.mExpand;
            if (model.mExpand) {
                // Integer.MAX_VALUE removes the line limit.
                contentText.setMaxLines(Integer.MAX_VALUE);
                arrowIcon.setBackgroundResource(R.drawable.orderdetail_arrow_up);
            } else {
                contentText.setMaxLines(2);
                arrowIcon.setBackgroundResource(R.drawable.orderdetail_arrow_down);
            }
        }
    }

    public void setModel(AddFeedbackItem.ChildViewModel model) {
        this.model = model;
        // The text is set before updateExpandState so that the measurement counts this text's
        // lines.
        contentText.setText(model.mWarehouseOrderModel.buyerFeedback);
        updateExpandState();
    }

    public final void updateExpandState() {
        // measure against the available width so that getLineCount() is known before layout
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DimensionUtils.getScreenWidth(AppContext.getApplication()) - DimensionUtils.dpToPx(AppContext.getApplication(), 50f), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentText.measure(widthMeasureSpec, heightMeasureSpec);
        // Example: a four-line text gets a 25dp arrow row and, while collapsed, shows two lines
        // with the down arrow; a one-line text keeps all its lines and an invisible 12dp row.
        if (contentText.getLineCount() > 2) {
            if (model.mExpand) {
                contentText.setMaxLines(Integer.MAX_VALUE);
                arrowIcon.setBackgroundResource(R.drawable.orderdetail_arrow_up);
            } else {
                contentText.setMaxLines(2);
                arrowIcon.setBackgroundResource(R.drawable.orderdetail_arrow_down);
            }
            ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
            layoutParams.height = dpToPx(25);
            expandContainer.setLayoutParams(layoutParams);
            expandContainer.setVisibility(VISIBLE);
        } else {
            contentText.setMaxLines(Integer.MAX_VALUE);
            ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
            layoutParams.height = dpToPx(12);
            expandContainer.setLayoutParams(layoutParams);
            expandContainer.setVisibility(INVISIBLE);
        }
    }

    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; e.g. 25dp at density 2.75 is 68.75, which
        // becomes 69.
        return (int) (dp * density + 0.5);
    }
}
