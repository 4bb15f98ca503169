/*
 * Attaches floating survey views to any activity without touching its layout. It adds a
 * transparent FrameLayout, tagged HOST_TAG, as an extra child of the window's decor view, and
 * places the content view inside it. inflate creates the host on demand, adds the content view and
 * registers the activity with RapidSurveyHelper. removeSurvey removes the whole host and
 * unregisters the activity. findHostView is the shared lookup both paths rely on.
 */
package com.alipay.mobile.rapidsurvey.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;

public class FloatLayerInflator {

    public static final String HOST_TAG = "rapid_survey_float_layer";
    public static final String TAG = "[Qestionaire]FloatLayerInflator";

    /**
     * Supplies the view to float, and optionally the host's layout params. The default null result
     * falls back to getDefaultLayoutParams.
     */
    public static abstract class ViewCreater {
        public abstract View createView();

        public FrameLayout.LayoutParams getLayoutParams(Activity context) {
            return null;
        }
    }

    public static View inflate(Activity context, ViewCreater viewCreater) {
        if (context == null || context.isFinishing()) {
            LogUtil.info(TAG, "attach failed for context null");
            return null;
        }
        // The host is not added if the decor view is not a FrameLayout or has no children. The
        // following lookup then returns null, and nothing is attached.
        addHostView(context, viewCreater);
        ViewGroup hostView = findHostView(context);
        if (hostView == null) {
            LogUtil.warn(TAG, "创建host失败");
            return null;
        }
        View contentView = viewCreater.createView();
        if (contentView == null) {
            LogUtil.warn(TAG, "创建contentView失败或不需要contentView");
            return null;
        }
        // A second inflate with the same view already in the host returns null, so a duplicate
        // attach is not treated as success.
        if (contentView.getParent() == hostView) {
            LogUtil.info(TAG, "has attach");
            return null;
        }
        // The activity is stored on the content view under the tv_start id, so it can be read back
        // from the view later.
        contentView.setTag(R.id.tv_start, context);
        // A view still attached elsewhere must be detached first, because addView throws for a
        // view that already has a parent.
        if (contentView.getParent() != null) {
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }
        hostView.addView(contentView);
        hostView.invalidate();
        RapidSurveyHelper.updateInvitationActivity(context);
        LogUtil.info(TAG, "添加浮层成功");
        return contentView;
    }

    public static void addHostView(Activity context, ViewCreater viewCreater) {
        View contentView = context.getWindow().getDecorView();
        if (!(contentView instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout)contentView;
        if (frameLayout.getChildCount() <= 0) {
            return;
        }
        if (findHostView(context) != null) {
            return;
        }
        // The host is built with the application context and is neither clickable nor focusable.
        // Touches on the host outside the content view can therefore reach the activity below it.
        View hostView = new FrameLayout(ColumbusService.getInstance().getApplicationContext());
        hostView.setBackgroundColor(Color.TRANSPARENT);
        hostView.setTag(HOST_TAG);
        hostView.setClickable(false);
        hostView.setFocusable(false);

        FrameLayout.LayoutParams layoutParams = viewCreater.getLayoutParams(context);
        if (layoutParams == null) {
            layoutParams = getDefaultLayoutParams(context);
        }

        frameLayout.addView(hostView, layoutParams);
        // Raises the host above the decor view's other children, so it draws on top of the
        // activity content.
        hostView.bringToFront();
    }

    public static FrameLayout.LayoutParams getDefaultLayoutParams(Activity context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The default places the host full width at the bottom of the screen, with dp_14 side
        // margins and a dp_55 bottom margin, and wraps the height.
        layoutParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.dp_14),
                0,
                context.getResources().getDimensionPixelOffset(R.dimen.dp_14),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_55));
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    public static void removeSurvey(Activity context) {
        if (context == null) {
            return;
        }
        try {
            View view = context.getWindow().getDecorView();
            if (!(view instanceof FrameLayout)) {
                return;
            }

            FrameLayout frameLayout = (FrameLayout)view;
            if (frameLayout.getChildCount() <= 0) {
                return;
            }

            ViewGroup hostView= findHostView(context);
            if (hostView == null) {
                return;
            }

            // The whole host, and every view inside it, is removed in one step. The next inflate
            // then builds a new host.
            if (hostView != null && hostView.getParent() != null) {
                ((ViewGroup)hostView.getParent()).removeView(hostView);
                RapidSurveyHelper.removeInvitationActivity();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }

    public static ViewGroup findHostView(Activity context) {
        View view = context.getWindow().getDecorView();
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // Index 0 of the decor view is skipped, so the host is looked for only among the later
            // children, where addHostView places it.
            if (frameLayout.getChildCount() < 2) {
                return null;
            }
            for (int i = 1; i < frameLayout.getChildCount(); i++) {
                View subView = frameLayout.getChildAt(i);
                if (subView != null && subView.getTag() instanceof String && TextUtils.equals(HOST_TAG, (String) subView.getTag())) {
                    return (ViewGroup) subView;
                }
            }
        }

        return null;
    }
}
