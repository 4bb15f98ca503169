/*
 * Lets a view stub be swapped in its parent for a view made by CommonViewFactory and then swapped
 * back. attachView first dismisses any common view already shown and passes an inflated view that
 * is still attached to reduce. It then replaces the stub at its child index with the new view,
 * keeping the stub's LayoutParams. dismiss removes the common view and, at the same index,
 * restores the inflated view when mInflatedView is set, or the stub when it is not. The stub needs
 * a ViewGroup parent when attachView runs, or attachView throws.
 */
package com.alibaba.wireless.widget.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.wireless.widget.view.AlibabaViewStub;

import widget.common.CommonView;
import widget.common.CommonViewFactory;
import widget.common.CommonViewHost;

import java.lang.ref.WeakReference;

public class CommonViewStub extends AlibabaViewStub implements CommonViewHost {
    /**
     * Type now shown, or empty when none is attached; dismiss with a type matches against it.
     */
    public String mCommonViewType = "";
    /**
     * Weak reference to the attached common view; once it is cleared, dismiss returns at once.
     */
    public WeakReference<View> mCommonViewRef;

    public CommonViewStub(Activity activity) {
        super(activity);
    }

    public CommonViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonViewStub(Context context, int layoutResource) {
        super(context, layoutResource);
    }


    /**
     * Replaces this stub (or its inflated view) in the parent with the common view of the given type.
     */
    public final CommonView attachView(String commonViewType) {
        View commonView = CommonViewFactory.createView(commonViewType);

        if (commonView == null) {
            throw new IllegalStateException("do not find CommonView type is:" + commonViewType);
        }

        // Dismissing first gives the stub or its inflated view its slot back before the swap below
        // looks for the stub's parent.
        if (mCommonViewRef != null && mCommonViewRef.get() != null && mCommonViewRef.get().getParent() != null) {
            dismiss(mCommonViewType);
        }

        // An inflated view still attached is handed to reduce before the stub's parent and index
        // are read.
        if (mInflatedViewRef != null && mInflatedViewRef.get() != null && mInflatedViewRef.get().getParent() != null) {
            reduce(mInflatedViewRef.get());
        }

        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            // The index is read before removal so the common view takes the same slot; a stub at
            // index 0 is replaced at index 0.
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
            // Tags the common view with this stub; dismiss clears the tag.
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
            // The index the common view holds is where the stub or inflated view goes back.
            int index = parent.indexOfChild(view);
            parent.removeViewInLayout(view);
            ((CommonView) view).dismissView();

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // If mInflatedView is set, it is restored instead of the stub; otherwise the stub
            // itself returns.
            View dismissTo = mInflatedView == null ? this : mInflatedView;
            if (layoutParams != null) {
                parent.addView(dismissTo, index, layoutParams);
            } else {
                parent.addView(dismissTo, index);
            }
            view.setTag(CommonViewHost.key, null);
            mCommonViewRef = null;
            mCommonViewType = "";

            // When the inflated view is restored, it is tagged with this stub under STUB_TAG_ID
            // and mInflatedViewRef is pointed at it again, so a later attachView finds it
            // attached.
            if (dismissTo != this) {
                dismissTo.setTag(AlibabaViewStub.STUB_TAG_ID, this);
                mInflatedViewRef = new WeakReference<>(dismissTo);
            }

        }
    }

}
