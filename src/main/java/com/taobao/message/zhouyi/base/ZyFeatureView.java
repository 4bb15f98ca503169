package com.taobao.message.zhouyi.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.message.zhouyi.R;

import java.lang.ref.WeakReference;

/**
 * A zhouyi view that stands in a layout like a ViewStub (invisible, of no size) until it is
 * inflated: a kind gives its layout (onCreateView) and replaces itself in its parent by the
 * inflated view (tagged with the stub under STUB_TAG_ID); the inflate listener is then told.
 */
public abstract class ZyFeatureView extends View {

    public static final int STUB_TAG_ID = R.id.zy_stub_tag;

    /** Told when the stub was replaced by its inflated view. */
    public interface OnInflateListener {
        void onInflate(ZyFeatureView stub, View inflated);
    }

    public int mLayoutResource;
    public View mInflatedView;
    public WeakReference<View> mInflatedViewRef;
    public OnInflateListener mInflateListener;

    public ZyFeatureView(Activity activity) {
        super(activity);
        init();
    }

    public ZyFeatureView(Context context, int layoutId) {
        super(context);
        mLayoutResource = layoutId;
        init();
    }

    public ZyFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZyFeatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** The layout the stub inflates (0: none). */
    public abstract int onCreateView();

    /** Replaces the stub by its inflated view and gives that view. */
    public abstract View inflate();

    public void setOnInflateListener(OnInflateListener listener) {
        mInflateListener = listener;
    }

    public View getInflatedView() {
        return mInflatedViewRef == null ? null : mInflatedViewRef.get();
    }

    /** Takes the view out of the parent it is in, if any. */
    public void removeParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The inflated view is shown. */
    public void onViewShow() {
        mInflatedView.setVisibility(VISIBLE);
    }

    /** The inflated view is in place: the kind sets it up. */
    public void onFinishChildInflate() {
        onCreateInflateView();
    }

    public void onCreateInflateView() {
    }
}
