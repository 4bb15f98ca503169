package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.wireless.widget.R;

/**
 * The header or footer of a pull-to-refresh view: a label that reads "pull", "release" or
 * "refreshing" as the pull goes on, with a spinner while refreshing.
 */
public class LoadingLayout extends FrameLayout {

    public final TextView headerText;
    public final ProgressBar headerProgress;
    public String pullLabel;
    public String refreshingLabel;
    public String releaseLabel;

    public LoadingLayout(Context context, int mode, TypedArray attrs) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        row.setPadding(0, padding, 0, padding);

        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        row.addView(headerProgress);

        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerText.setTextColor(0xff666666);
        headerText.setPadding(padding / 2, 0, 0, 0);
        row.addView(headerText);

        addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        pullLabel = context.getString(mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH
                ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH
                ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_release_label);
        reset();
    }

    public void reset() {
        headerText.setText(pullLabel);
        headerProgress.setVisibility(View.GONE);
    }

    public void releaseToRefresh() {
        headerText.setText(releaseLabel);
    }

    public void pullToRefresh() {
        headerText.setText(pullLabel);
    }

    public void refreshing() {
        headerText.setText(refreshingLabel);
        headerProgress.setVisibility(View.VISIBLE);
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
        if (!headerProgress.isShown()) {
            headerText.setText(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void setTextColor(int color) {
        headerText.setTextColor(color);
    }
}
