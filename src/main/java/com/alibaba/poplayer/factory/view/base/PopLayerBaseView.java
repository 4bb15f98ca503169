package com.alibaba.poplayer.factory.view.base;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.PopLayerSharedPrererence;

import org.json.JSONObject;

/**
 * The view of one popup: a full-size layer over the Activity holding the inner view (a web view for
 * the "webview" type), with an optional close button. Touches pass through to the page below where
 * the layer's pixel is more transparent than the penetrate alpha (0-255; 0 lets nothing through).
 */
public abstract class PopLayerBaseView<InnerView, Request extends PopRequest> extends FrameLayout {

    public InnerView mInnerView;
    public Request mPopRequest;
    public int mPenetrateAlpha;
    public boolean mUseCacheMark = true;
    public View mCloseButton;

    public PopLayerBaseView(Context context) {
        super(context);
    }

    /** Builds the inner view from the request's config item. */
    public abstract void init(Context context, Request request);

    /** Called once the layer is in the window. */
    public void onViewAdded(Context context) {
    }

    /** An event of the host app (or of another popup) sent to this popup. */
    public void onReceiveEvent(String event, String data) {
    }

    public void onActivityPaused() {
    }

    public void onActivityResumed() {
    }

    public Request getPopRequest() {
        return mPopRequest;
    }

    public void setPopRequest(Request request) {
        mPopRequest = request;
        if (request != null) {
            request.setLayer(this);
        }
    }

    public String getUUID() {
        return HuDongPopRequest.getUUID(mPopRequest);
    }

    public int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    public void setPenetrateAlpha(int alpha) {
        mPenetrateAlpha = alpha;
    }

    public void setUseCacheMark(boolean useCacheMark) {
        mUseCacheMark = useCacheMark;
    }

    /** Debug text of this popup; see the subclasses. */
    public SpannableStringBuilder getInfo() {
        return new SpannableStringBuilder();
    }

    public void showCloseButton(boolean show) {
        removeCloseButton();
        if (!show) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setText("\u00d7");
        button.setTextSize(24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mCloseButton = button;
    }

    public void removeCloseButton() {
        if (mCloseButton != null) {
            removeView(mCloseButton);
            mCloseButton = null;
        }
    }

    /** Shows the layer (it is built invisible and shown when the page says so). */
    public void displayMe() {
        setVisibility(View.VISIBLE);
        if (mPopRequest != null) {
            mPopRequest.setStatus(PopRequest.Status.SHOWING);
        }
    }

    /** Counts one more read of the popup with this uuid. */
    public void increaseReadTimes(String uuid) {
        PopLayerSharedPrererence.increasePopCountsFor(uuid);
    }

    /** Opens the url through the host app's face adapter. */
    public void navToUrl(String url) {
        EvneLor evneLor = EvneLor.getReference();
        if (evneLor != null && evneLor.mFaceAdapter != null) {
            evneLor.mFaceAdapter.navToUrl(getContext(), url);
        }
    }

    /** Native views picked by the page are not tracked in this app; the request is logged. */
    public void selectAndOperate(JSONObject params) {
        PopLayerLog.Logi("%s.selectAndOperate: no tracked views, params=%s", getClass().getSimpleName(), params);
    }

    /** Events to tracked native views; none are tracked in this app, so it is logged. */
    public void fireEventToTracks(String groupId, String operationName, String params) {
        PopLayerLog.Logi("%s.fireEventToTracks: no tracked views for group %s (%s)", getClass().getSimpleName(), groupId, operationName);
    }

    /** Sends the event to the request's master view when that is a popup too. */
    public void fireEventToMasterIfExist(String operationName, String params) {
        View master = mPopRequest != null ? mPopRequest.getMasterView() : null;
        if (master instanceof PopLayerBaseView) {
            ((PopLayerBaseView<?, ?>) master).onReceiveEvent(operationName, params);
        }
    }

    /** Drops what the layer holds; the subclasses free their inner views. */
    public void destroyView() {
        removeCloseButton();
    }

    public void destroy() {
    }

    /** Closes the popup: takes the layer out of the window and frees it. */
    public void close() {
        if (mPopRequest != null) {
            mPopRequest.setStatus(PopRequest.Status.REMOVED);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroyView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPenetrateAlpha > 0 && getVisibility() == View.VISIBLE && isTransparentAt(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTransparentAt(MotionEvent ev) {
        try {
            setDrawingCacheEnabled(true);
            android.graphics.Bitmap cache = getDrawingCache();
            if (cache == null) {
                return false;
            }
            int x = Math.max(0, Math.min(cache.getWidth() - 1, (int) ev.getX()));
            int y = Math.max(0, Math.min(cache.getHeight() - 1, (int) ev.getY()));
            return android.graphics.Color.alpha(cache.getPixel(x, y)) < mPenetrateAlpha;
        } catch (Throwable t) {
            return false;
        } finally {
            setDrawingCacheEnabled(false);
        }
    }
}
