/*
 * Footer row that shows load-more state at the end of a list: a spinner while more can load, or a
 * text message otherwise. Callers set status, and bindViewHolder maps it to one of those two
 * views. For ON_CANCEL and ON_ERROR it shows the retry text once and resets status to
 * MORE_TO_LOAD, so the next bind shows the spinner again.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.trade.R;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TradeProgressItem extends BaseFlexibleItem<TradeProgressItem.ProgressViewHolder> {

  /**
   * A new item starts in the loading state, so it shows the spinner until a caller changes the
   * status.
   */
  public StatusEnum status = StatusEnum.MORE_TO_LOAD;

  public enum StatusEnum {
    MORE_TO_LOAD,
    DISABLE_ENDLESS,
    NO_MORE_LOAD,
    ON_CANCEL,
    ON_ERROR
  }

  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.trade_progress_item;
  }

  @Override
  public ProgressViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    return new ProgressViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {
    Context context = holder.itemView.getContext();
    // Both views are reset at the start of every bind so a recycled holder does not keep the
    // previous state; only the default branch swaps them back.
    holder.progressBar.setVisibility(View.GONE);
    holder.messageView.setVisibility(View.VISIBLE);
    switch (status) {
      case NO_MORE_LOAD:
        holder.messageView.setText(context.getString(R.string.scroll_no_more));
        break;
      // DISABLE_ENDLESS shows the same retry text as cancel and error but keeps its status, so it
      // persists across rebinds until a caller changes it.
      case DISABLE_ENDLESS:
        holder.messageView.setText(context.getString(R.string.common_net_error_retry));
        break;
      case ON_CANCEL:
        holder.messageView.setText(context.getString(R.string.common_net_error_retry));
        // The status reset happens during binding, so the retry message shows for this bind only.
        setStatus(StatusEnum.MORE_TO_LOAD);
        break;
      case ON_ERROR:
        holder.messageView.setText(context.getString(R.string.common_net_error_retry));
        setStatus(StatusEnum.MORE_TO_LOAD);
        break;
      // MORE_TO_LOAD reaches this branch and shows only the spinner.
      default:
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.messageView.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  public static class ProgressViewHolder extends FlexibleViewHolder {

    public ProgressBar progressBar;
    public TextView messageView;

    public ProgressViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter);
      progressBar = view.findViewById(R.id.progress_bar);
      messageView = view.findViewById(R.id.trade_progress_message);
    }

    /**
     * The footer animates in by scaling up from zero, whatever the scroll direction.
     */
    @Override
    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
      AnimatorHelper.scaleAnimator(animators, itemView, 0f);
    }
  }

}
