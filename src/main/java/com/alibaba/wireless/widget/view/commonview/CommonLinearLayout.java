/*
 * Lets a LinearLayout hold a place in its parent that can be swapped for a view built by
 * CommonViewFactory and later swapped back. attachView creates the view for a type, takes this
 * layout out of its parent and puts the new view at the same child index with this layout's
 * LayoutParams. It remembers that view through a weak reference and its type string. dismiss
 * reverses the swap. The host must already sit in a ViewGroup parent before attachView is called,
 * or attachView throws.
 */
package com.alibaba.wireless.widget.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.view.AlibabaInflateView;

import widget.common.CommonView;
import widget.common.CommonViewFactory;
import widget.common.CommonViewHost;

import java.lang.ref.WeakReference;

public class CommonLinearLayout extends LinearLayout implements CommonViewHost {
    /**
     * Type of the view currently swapped in; it is empty when none is shown, so dismiss with a
     * non-empty type does nothing then.
     */
    public String mCommonViewType = "";
    public Context mContext;
    /**
     * Weak, so the host does not keep a detached common view alive; once that view is collected,
     * get() returns null and dismiss returns at once.
     */
    public WeakReference<View> mCommonViewRef;

    public CommonLinearLayout(Context context) {
        super(context);
        initialize(context);
    }

    public CommonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CommonLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void initialize(Context context) {
        // Called by every constructor, so mContext is set before any other method runs.
        mContext = context;
    }

    /**
     * Replaces this layout in its parent with the common view of the given type.
     */
    public final CommonView attachView(String commonViewType) {
        View commonView = CommonViewFactory.createView(commonViewType);

        if (commonView == null) {
            throw new IllegalStateException("do not find CommonView type is:" + commonViewType);
        }

        // Put this layout back first: while another common view holds its slot, this layout has no
        // parent, and the parent check below would throw.
        if (mCommonViewRef != null && mCommonViewRef.get() != null && mCommonViewRef.get().getParent() != null) {
            dismiss(mCommonViewType);
        }

        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            // The index is read before removal so the new view lands in the same slot; a host at
            // index 2 of 4 children is replaced at index 2.
            int index = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                parent.addView(commonView, index, layoutParams);
            } else {
                parent.addView(commonView, index);
            }

            CommonView newView = (CommonView) commonView;
            newView.showView();
            // The tag links the common view back to this host, and dismiss clears it.
            commonView.setTag(CommonViewHost.key, this);
            mCommonViewRef = new WeakReference<View>(commonView);
            mCommonViewType = commonViewType;
        } else {
            throw new IllegalStateException("CommonView must have a non-null ViewGroup viewParent");
        }
        return (CommonView) commonView;
    }

    public CommonView show(String type) {
        return attachView(type);
    }

    public void dismiss(String type) {
        // Only the type now shown is dismissed; a null or different type returns with no change.
        if (!mCommonViewType.equals(type)) {
            return;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mCommonViewRef == null || mCommonViewRef.get() == null || mCommonViewRef.get().getParent() == null) {
            return;
        }
        View view = mCommonViewRef.get();
        ViewParent viewParent = view.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            // The common view's index becomes the host's index again, so the host returns to the
            // slot it left in attachView.
            int index = parent.indexOfChild(view);
            parent.removeViewInLayout(view);
            ViewGroup.LayoutParams layoutParams = CommonLinearLayout.this.getLayoutParams();
            if (layoutParams != null) {
                parent.addView(CommonLinearLayout.this, index, layoutParams);
            } else {
                parent.addView(this, index);
            }
            ((AlibabaInflateView) view).dismissView();
            view.setTag(CommonViewHost.key, null);
            mCommonViewRef = null;
            // Reset so that a later attachView does not try to dismiss a view that has already
            // gone.
            mCommonViewType = "";
        }
    }

}
