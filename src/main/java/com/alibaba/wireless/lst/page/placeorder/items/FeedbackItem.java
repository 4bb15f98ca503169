/*
 * A list item holding a buyer-feedback text box tied to one WarehouseEntryModel. Binding fills the
 * box from buyerFeedback and attaches a watcher that writes each edit back into that same field,
 * so the typed note lives in the model rather than in the recycled view. The EditText's tag
 * remembers the watcher attached last, so rebinding a recycled view removes the old watcher before
 * adding the new one.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.turbox.core.common.ui.ClearEditText;

import app.util3.NullableHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class FeedbackItem extends AbstractFlexibleItem<FeedbackItem.ChildViewHolder> {
    public final ChildViewModel model;

    public FeedbackItem(ChildViewModel model) {
        NullableHolder.checkNotNull(model);
        this.model = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_feedback;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Keeps at most one watcher added through here per EditText. Without removing the one in the
     * tag, a recycled view would keep writing into a previous item's model. Any other value stored
     * in the tag is overwritten.
     */
    public static void bindWatcher(EditText editText, TextWatcher watcher) {
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher ) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    /**
     * Uses identity equality, so two items wrapping the same model still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // The watcher is attached before setText. The setText call therefore fires
        // afterTextChanged and writes the same value back into buyerFeedback.
        bindWatcher(holder.getEditText(holder), new FeedbackTextWatcher(holder.getEditText(holder), model));
        holder.getEditText(holder).setText(model.warehouseEntryModel.buyerFeedback);
        // Moves the cursor to the end of restored text; for example, after "abc" it sits at offset
        // 3.
        if (!TextUtils.isEmpty(model.warehouseEntryModel.buyerFeedback)) {
            Editable editable = holder.getEditText(holder).getText();
            Selection.setSelection(editable, editable.length());
        }
        holder.getEditText(holder).setHorizontallyScrolling(true);
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public ClearEditText commentsEdit;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            commentsEdit = (ClearEditText) view.findViewById(R.id.comments_content);
            // The value 100 is passed as the field's maximum input length.
            commentsEdit.setMaxInputLength(100);
        }

        public static ClearEditText getEditText(ChildViewHolder childViewHolder) {
            return childViewHolder.commentsEdit;
        }
    }

    public static class ChildViewModel {
        public WarehouseEntryModel warehouseEntryModel;
    }

    public static class FeedbackTextWatcher implements TextWatcher {
        public ChildViewModel model;

        public FeedbackTextWatcher(EditText editText, ChildViewModel model) {
            this.model = model;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            model.warehouseEntryModel.buyerFeedback = s.toString();
        }
    }
}
