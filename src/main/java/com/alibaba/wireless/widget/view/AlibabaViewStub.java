package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.wireless.widget.R;

import java.lang.ref.WeakReference;

/**
 * A lazily inflated part of a page, like ViewStub: it stands in its parent, invisible, until it is
 * made visible or a view of it is looked up; then the layout of {@link #onCreateView()} (or the
 * one given) replaces it at the same index with its layout params and
 * {@link #onFinishChildInflate()} runs. The inflated view carries this stub under
 * {@link #STUB_TAG_ID}; {@link #reduce} puts the stub back in its place.
 */
public class AlibabaViewStub extends View {

    public static final int STUB_TAG_ID = R.id.alibaba_view_stub_tag;

    public interface OnInflateListener {
        void onInflate(AlibabaViewStub stub, View inflated);
    }

    public Context mContext;
    /** The activity the stub was made in, or null when its context is none. */
    public Activity mActivity;
    public int mLayoutResource;
    public View mInflatedView;
    public WeakReference<View> mInflatedViewRef;
    public OnInflateListener mInflateListener;

    public AlibabaViewStub(Activity activity) {
        this(activity, (AttributeSet) null);
    }

    public AlibabaViewStub(Context context, int layoutResource) {
        this(context, (AttributeSet) null);
        mLayoutResource = layoutResource;
    }

    public AlibabaViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
        super.setVisibility(GONE);
        setWillNotDraw(true);
    }

    /** The layout to inflate; subclasses name theirs here. */
    public int onCreateView() {
        return 0;
    }

    /** Runs once the layout has been inflated and put in place. */
    public void onFinishChildInflate() {
    }

    public void setOnInflateListener(OnInflateListener listener) {
        mInflateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setVisibility(int visibility) {
        View inflated = mInflatedViewRef == null ? null : mInflatedViewRef.get();
        if (inflated != null && getParent() == null) {
            inflated.setVisibility(visibility);
            return;
        }
        super.setVisibility(visibility);
        if (visibility == VISIBLE || visibility == INVISIBLE) {
            View view = inflate();
            view.setVisibility(visibility);
        }
    }

    /** Looks up a view of the inflated layout, inflating it first if needed. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByID(int id) {
        if (mInflatedView == null) {
            inflate();
        }
        return (T) mInflatedView.findViewById(id);
    }

    public View inflate() {
        if (mInflatedView != null && mInflatedView.getParent() != null) {
            return mInflatedView;
        }
        ViewParent viewParent = getParent();
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("AlibabaViewStub must have a non-null ViewGroup viewParent");
        }
        if (mLayoutResource == 0) {
            mLayoutResource = onCreateView();
        }
        if (mLayoutResource == 0) {
            throw new IllegalArgumentException("AlibabaViewStub must have a valid layoutResource");
        }
        ViewGroup parent = (ViewGroup) viewParent;
        View view = mInflatedView;
        boolean first = view == null;
        if (first) {
            view = LayoutInflater.from(mContext).inflate(mLayoutResource, parent, false);
        }
        replace(parent, this, view);
        view.setTag(STUB_TAG_ID, this);
        mInflatedView = view;
        mInflatedViewRef = new WeakReference<View>(view);
        if (first) {
            onFinishChildInflate();
        }
        if (mInflateListener != null) {
            mInflateListener.onInflate(this, view);
        }
        return view;
    }

    /** Puts the stub back where view stands. */
    public void reduce(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        replace((ViewGroup) view.getParent(), view, this);
        view.setTag(STUB_TAG_ID, null);
    }

    /** Takes the inflated layout out again, leaving the stub in its place. */
    public void dismiss() {
        View inflated = mInflatedViewRef == null ? null : mInflatedViewRef.get();
        if (inflated != null) {
            reduce(inflated);
        }
    }

    private void replace(ViewGroup parent, View out, View in) {
        int index = parent.indexOfChild(out);
        ViewGroup.LayoutParams layoutParams = out.getLayoutParams();
        parent.removeViewInLayout(out);
        if (layoutParams != null) {
            parent.addView(in, index, layoutParams);
        } else {
            parent.addView(in, index);
        }
    }
}
