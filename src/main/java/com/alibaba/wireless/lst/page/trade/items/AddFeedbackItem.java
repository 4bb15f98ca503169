/*
 * Renders an order card section that shows the buyer's existing feedback and an input for adding
 * more. Binding picks the card background from the corner style and shows either the saved
 * feedback or a tip. It also caps the input length and restores any draft. A single
 * FeedbackTextWatcher per EditText copies every edit into the shared ChildViewModel.cacheString,
 * so the draft survives view recycling. Tapping the commit button clears the input, hides the
 * keyboard and posts an OrderUpdateEvent carrying the order ids and the typed text.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.view.ExpandTextView;
import com.alibaba.wireless.model.CornerStyleType;

import order.events.OrderUpdateEvent;
import app.util2.ContextUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * The item is its own click listener for the commit button, so every commit acts on this item's
 * viewModel, whichever holder is currently showing it.
 */
public class AddFeedbackItem extends AbstractFlexibleItem<AddFeedbackItem.ChildViewHolder> implements View.OnClickListener {
    public ChildViewModel viewModel;
    public CornerStyleType cornerStyle;

    public AddFeedbackItem(ChildViewModel viewModel, CornerStyleType cornerStyleType) {
        this.viewModel = viewModel;
        cornerStyle = cornerStyleType;
    }

    /**
     * Only affects the input cap on the next bind, where it is clamped to at most 100.
     */
    public void setRemainWords(int remainWords) {
        this.viewModel.remainWords = remainWords;
    }

    public String getOrderIdArray() {
        return viewModel.mOrderIdArray;
    }

    public void setExpand(boolean expand) {
        viewModel.mExpand = expand;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the EditText that bindViewHolder attached to the commit button, so the
        // button can read the input without a field on the item.
        EditText edit = (EditText) v.getTag();
        String text = edit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Clearing fires the attached FeedbackTextWatcher, which resets cacheString to an empty
        // string, so a rebind after committing does not restore the sent text.
        edit.setText("");
        // The keyboard is hidden only while the input method manager reports itself active.
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        if (edit.isFocused()) {
            edit.clearFocus();
        }
        // Uses the text captured before clearing; empty input returned early, so an event always
        // carries non-empty feedback.
        OrderUpdateEvent.post(ContextUtils.getContext(v), viewModel.mOrderIdArray, text);
    }

    public void setBuyerFeedback(String feedback) {
        viewModel.mWarehouseOrderModel.buyerFeedback = feedback;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_add_feedback;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List list) {
        //bind card 圆角
        Context context = holder.itemView.getContext();
        // Chooses the background from the corner style: rounded on all corners, top only, bottom
        // only, and plain white for any other value, including null.
        if (cornerStyle == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        holder.feedbackText.setModel(viewModel);
        // An empty or null buyerFeedback hides the feedback block and shows the tip instead.
        if (TextUtils.isEmpty(viewModel.mWarehouseOrderModel.buyerFeedback)) {
            holder.feedbackShowLayout.setVisibility(View.GONE);
            holder.tipsText.setVisibility(View.VISIBLE);
        } else {
            holder.feedbackShowLayout.setVisibility(View.VISIBLE);
            holder.tipsText.setVisibility(View.GONE);
        }

        holder.commitButton.setOnClickListener(this);
        // Pairs the button with this holder's input; onClick casts the tag back to EditText.
        holder.commitButton.setTag(holder.feedbackInput);

        // Caps input at the smaller of remainWords and 100, e.g. 250 gives 100 and 40 gives 40.
        int maxLength = viewModel.remainWords >= 100 ? 100 : viewModel.remainWords;
        holder.feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // The watcher is attached before setText, so restoring cacheString passes through it and
        // writes the same value back into the model.
        bindFeedbackWatcher(holder.feedbackInput, new FeedbackTextWatcher(holder.feedbackInput, holder.commitButton, viewModel));
        holder.feedbackInput.setText(viewModel.cacheString);
        holder.feedbackInput.setHorizontallyScrolling(true);
    }

    /**
     * A recycled EditText may still carry the watcher of the item it showed before. The old
     * watcher is kept in the view's tag and removed first, so edits never update another item's
     * model. Exactly one watcher stays attached.
     */
    public static void bindFeedbackWatcher(EditText feedbackInput, TextWatcher watcher) {
        if (feedbackInput.getTag() != null
                && feedbackInput.getTag() instanceof TextWatcher) {
            feedbackInput.removeTextChangedListener((TextWatcher) feedbackInput.getTag());
        }
        feedbackInput.addTextChangedListener(watcher);
        feedbackInput.setTag(watcher);
    }

    public void clearCacheString() {
        viewModel.cacheString = "";
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public ExpandTextView feedbackText;
        public TextView tipsText;
        public EditText feedbackInput;
        public TextView commitButton;
        public LinearLayout feedbackShowLayout;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            feedbackShowLayout = (LinearLayout) view.findViewById(R.id.feedback_show_text);
            feedbackText = (ExpandTextView) view.findViewById(R.id.text_feedback);
            tipsText = (TextView) view.findViewById(R.id.tips_add_feedback);
            feedbackInput = (EditText) view.findViewById(R.id.text_add_feedback);
            commitButton = (TextView) view.findViewById(R.id.commit_add_feedback);
        }
    }

    /**
     * State shared between the item, its expandable text view and the text watcher; it outlives
     * any single view holder.
     */
    public static class ChildViewModel {
        public WarehouseOrderModel mWarehouseOrderModel;
        public String mOrderIdArray;
        public boolean mExpand;
        public int remainWords;
        /**
         * The unsent draft, kept in sync by FeedbackTextWatcher and restored into the input on
         * each bind.
         */
        public String cacheString;
    }

    public static class FeedbackTextWatcher implements TextWatcher {

        public TextView commitButton;
        public EditText editText;
        public ChildViewModel viewModel;

        public FeedbackTextWatcher(EditText editText, TextView commitButton, ChildViewModel childViewModel) {
            this.editText = editText;
            this.commitButton = commitButton;
            this.viewModel = childViewModel;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                commitButton.setTextColor(editText.getResources().getColor(R.color.color_3082FF));
            } else {
                commitButton.setTextColor(editText.getResources().getColor(R.color.color_3082FF));
            }
            // Stores the current input on every change, which keeps the draft when the row scrolls
            // off and is bound again.
            viewModel.cacheString = String.valueOf(s);
        }
    }

    /**
     * Identity equality makes the adapter treat every instance as a distinct item, even when two
     * wrap the same order.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
