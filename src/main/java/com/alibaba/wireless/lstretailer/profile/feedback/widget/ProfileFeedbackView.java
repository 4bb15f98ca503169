/*
 * Container view that finds the embedded ProfileFeedbackCommitView and forwards window attach and
 * detach to its onResume and onDestroy.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.widget.view.mergeview.LinearLayoutMergeView;

public class ProfileFeedbackView extends LinearLayoutMergeView {

    public ProfileFeedbackCommitView commitView;

    public ProfileFeedbackView(Context context) {
        super(context);
    }

    public ProfileFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindCommitView() {
        commitView = (ProfileFeedbackCommitView) findViewById(R.id.profile_feedback_commit_view);
        commitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The commit view is looked up again on every attach, so each time the container enters a
        // window it is made visible and resumed.
        bindCommitView();

        if (commitView != null) {
            commitView.onResume();
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.profile_feedback_widget_layout;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onDestroy cancels the picker dialog and hides the soft keyboard.
        if (commitView != null) {
            commitView.onDestroy();
        }
    }
}
