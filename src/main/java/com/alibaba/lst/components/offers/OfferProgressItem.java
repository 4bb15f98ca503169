/*
 * Footer row of the offer list that shows either a spinner or a message, depending on status.
 * OfferListComponent sets the status with setStatus. bindViewHolder may override it from the
 * adapter's endless-scroll state or payload, then draws it. Tapping the message while the status
 * is ON_ERROR calls the retry listener. Equality is by identity, so adapter lookups find only this
 * instance.
 */
package com.alibaba.lst.components.offers;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.lst.components.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * This is a Progress<br>
 *
 */
public class OfferProgressItem extends AbstractFlexibleItem<OfferProgressItem.ProgressViewHolder> implements View.OnClickListener {

    /**
     * The default status falls to the default branch of bindViewHolder and shows the spinner.
     */
    public StatusEnum status = StatusEnum.MORE_TO_LOAD;
    public OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public enum StatusEnum {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

    @Override
    public void onClick(View view) {
        // Taps in any other status are ignored.
        if (status == StatusEnum.ON_ERROR) {
            retryListener.onRetry();
        }
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object inObject) {
        // Identity equality makes getGlobalPositionOf match only this one footer object.
        return this == inObject;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.component_recycle_item_progress;
    }

    @Override
    public ProgressViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();

        // Held views are reused, so each bind starts from the message layout and only the default
        // branch switches to the spinner.
        holder.progressBar.setVisibility(View.GONE);
        holder.messageView.setVisibility(View.VISIBLE);

        // Adapter state wins over the stored status: disabled endless scrolling or a NO_MORE_LOAD
        // payload replaces it before drawing.
        if (!adapter.isEndlessScrollEnabled()) {
            setStatus(StatusEnum.DISABLE_ENDLESS);
        } else if (payloads.contains(Payload.NO_MORE_LOAD)) {
            setStatus(StatusEnum.NO_MORE_LOAD);
        }

        switch (status) {
            case DISABLE_ENDLESS:
                holder.messageView.setText(context.getString(R.string.scroll_no_more));
                break;
            case NO_MORE_LOAD:
                holder.messageView.setText(context.getString(R.string.scroll_no_more));
                // The status is reset after showing the text, so the next bind shows the spinner
                // unless a new status is set first.
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            case ON_ERROR:
                holder.messageView.setText(context.getString(R.string.common_net_error_retry));
                setStatus(StatusEnum.ON_ERROR);
                // The click listener is attached only here; on a reused holder it may stay
                // attached, but onClick checks the status.
                holder.messageView.setOnClickListener(this);
                break;
            case ON_CANCEL:
                holder.messageView.setText(context.getString(R.string.scroll_no_more));
                setStatus(StatusEnum.ON_CANCEL);
                break;
            default:
                // Reached for MORE_TO_LOAD, showing only the progress bar.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                break;
        }
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public static class ProgressViewHolder extends FlexibleViewHolder {

        public ProgressBar progressBar;
        public TextView messageView;

        public ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            messageView = (TextView) view.findViewById(R.id.progress_message);

        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int pos, boolean isScrollingDown) {
            // The row fades in from alpha 0 on scroll.
            AnimatorHelper.alphaAnimator(animators, itemView, 0f);
        }
    }
}
