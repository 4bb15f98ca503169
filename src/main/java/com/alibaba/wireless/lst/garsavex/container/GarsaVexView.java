package com.alibaba.wireless.lst.garsavex.container;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;

import app.garsavex.bridge.ErrorReporter;
import app.garsavex.host.TplManagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A GarsaVex template page hosted in a plain view instead of a fragment (page extensions, the
 * scanner's more-tool panel, yoyo views). GarsaVexTplManager loads the script at the path and
 * drives this view: header, body and footer cards stack top to bottom, flow cards float above
 * them. The script hears onAttached/onDetached as the view enters and leaves a window, and
 * onData through callOnData.
 */
public class GarsaVexView extends FrameLayout {

    public interface LoadCallback {
        void showLoading(boolean b);

        void onReady();

        void onError(String errorMsg);
    }

    public GarsaVexTplManager mTplManager;
    public String mPath;
    public JSONObject mData;
    public LoadCallback mCallback;
    public LinearLayout mHeaderLayout;
    public LinearLayout mContentLayout;
    public LinearLayout mFooterLayout;
    public FrameLayout mFlowLayout;
    /**
     * Functions overridden before the evaluator exists; they are put on it as soon as it is ready,
     * before the script's onCreate runs.
     */
    public Map<String, TinyScript.Callable> mPendingFunctions = new HashMap<>();

    public GarsaVexView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mHeaderLayout = newColumn(context);
        mContentLayout = newColumn(context);
        mFooterLayout = newColumn(context);
        column.addView(mHeaderLayout);
        column.addView(mContentLayout);
        column.addView(mFooterLayout);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFlowLayout = new FrameLayout(context);
        addView(mFlowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout newColumn(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static GarsaVexView newInstance(Context context, DXViewCreator viewCreator, String path) {
        return newInstance(context, viewCreator, path, null);
    }

    /**
     * Starts loading at once; the script runs on the main thread once it is loaded. An empty path
     * gives an empty view that loads nothing.
     */
    public static GarsaVexView newInstance(Context context, DXViewCreator viewCreator, String path, JSONObject data) {
        GarsaVexView view = new GarsaVexView(context);
        view.mPath = path;
        view.mData = data;
        if (!TextUtils.isEmpty(path)) {
            view.mTplManager = new GarsaVexTplManager(viewCreator);
            view.mTplManager.load(context, path, data, view.mListener);
        }
        return view;
    }

    public void setCallback(LoadCallback callback) {
        mCallback = callback;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Passes data to the script's onData.
     */
    public void callOnData(JSONObject data) {
        if (mTplManager != null) {
            mTplManager.invokeScript("onData", new Args(data));
        }
    }

    public void invokeScriptFunction(String functionName, JSONObject data) {
        if (mTplManager != null) {
            mTplManager.invokeScript(functionName, new Args(data));
        }
    }

    /**
     * Replaces a script function for this view's evaluator only.
     */
    public void overrideFunction(String funcName, TinyScript.Callable callable) {
        Evaluator evaluator = mTplManager == null ? null : mTplManager.getEvaluator();
        if (evaluator != null) {
            evaluator.overrideFunction(funcName, callable);
        } else {
            mPendingFunctions.put(funcName, callable);
        }
    }

    public boolean onBackPressed() {
        return mTplManager != null && mTplManager.handleBackPressed();
    }

    public void destroy() {
        if (mTplManager != null) {
            mTplManager.destroy();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTplManager != null) {
            mTplManager.appear(mData);
            mTplManager.invokeScript("onAttached", new Args(mData));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTplManager != null) {
            mTplManager.invokeScript("onDetached", null);
            mTplManager.disappear();
        }
    }

    private void removeContent() {
        mHeaderLayout.removeAllViews();
        mContentLayout.removeAllViews();
        mFooterLayout.removeAllViews();
        mFlowLayout.removeAllViews();
    }

    private void showError(String message) {
        removeContent();
        if (mCallback != null) {
            mCallback.onError(message);
        }
    }

    /**
     * Cards take the full width and their own height; margins (and, for flow cards, the gravity)
     * come from the card's params as in GarsaVexFragment.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams(JSONObject json, ViewGroup.MarginLayoutParams layoutParams) {
        return GarsaVexFragment.setLayoutParams(getContext(), json, layoutParams);
    }

    /**
     * The manager's callbacks. A view has no title bar, pager or list, so those calls are the
     * adapter's no-ops; list data calls are ignored.
     */
    public final GarsaVexTplManager.GarsaVexTplListener mListener = new TplManagerAdapter() {

        @Override
        public void onEvaluatorReady(Evaluator evaluator) {
            for (Map.Entry<String, TinyScript.Callable> entry : mPendingFunctions.entrySet()) {
                evaluator.overrideFunction(entry.getKey(), entry.getValue());
            }
            mPendingFunctions.clear();
        }

        @Override
        public void onItemCreated(View view, GarsaVexTplManager.TemplateItem.Position position, JSONObject params) {
            if (view == null) {
                return;
            }
            switch (position) {
                case HEADER:
                case SCROLLABLE_HEADER:
                    mHeaderLayout.addView(view, getLayoutParams(params, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
                    break;
                case BODY:
                    mContentLayout.addView(view, getLayoutParams(params, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
                    break;
                case FOOTER:
                    mFooterLayout.addView(view, getLayoutParams(params, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
                    break;
                case FLOW:
                    mFlowLayout.addView(view, getLayoutParams(params, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCardRemoved(GarsaVexTplManager.TemplateItem item) {
            mHeaderLayout.removeView(item.view);
            mContentLayout.removeView(item.view);
            mFooterLayout.removeView(item.view);
            mFlowLayout.removeView(item.view);
        }

        @Override
        public void clearViews() {
            removeContent();
        }

        @Override
        public void onStateUpdated(GarsaVexTplManager.PageState pageState) {
            if (mCallback != null) {
                mCallback.onReady();
            }
        }

        @Override
        public void setRefreshable(boolean refreshable) {
            if (mCallback != null) {
                mCallback.showLoading(refreshable);
            }
        }

        @Override
        public void onError(String message) {
            showError(message);
        }

        @Override
        public void onException(Throwable t) {
            showError(t == null ? null : t.getMessage());
            if (mTplManager != null) {
                ErrorReporter.reportError(mTplManager.getEvaluator(), t);
            }
        }

        @Override
        public void onRefresh() {
            if (mTplManager != null) {
                mTplManager.createAllCards();
            }
        }

        @Override
        public void setBackgroundColor2(String color) {
            if (TextUtils.isEmpty(color)) {
                return;
            }
            try {
                setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                if (mTplManager != null) {
                    ErrorReporter.reportError(mTplManager.getEvaluator(), e);
                }
            }
        }

        @Override
        public JSONObject getContentCardPosition(int index) {
            View view = mContentLayout.getChildAt(index);
            if (view == null) {
                return null;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            JSONObject json = new JSONObject();
            json.put("left", location[0]);
            json.put("top", location[1]);
            json.put("right", location[0] + view.getWidth());
            json.put("bottom", location[1] + view.getHeight());
            return json;
        }

        @Override
        public void onCardAdded(DXViewCreator viewCreator, GarsaVex.ILayout.CardInfo cardInfo) {
        }

        @Override
        public void onScroll(int x, int y) {
        }

        @Override
        public void setLoading(boolean loading) {
        }

        @Override
        public void setData(JSONObject data, int index) {
        }

        @Override
        public void setArrayData(JSONArray data, int index) {
        }

        @Override
        public void updateItem(int index, JSONObject data, int offset, JSONArray paths) {
        }

        @Override
        public void updateArrayItems(int startIndex, JSONArray array, int offset, JSONArray paths) {
        }

        @Override
        public void updateItemSmooth(int index, JSONObject json, boolean scrollTo) {
        }

        @Override
        public JSONObject getItemJson(int index) {
            return null;
        }

        @Override
        public JSONArray getItemsJson() {
            return null;
        }

        @Override
        public void onEvent(String eventName) {
        }

        @Override
        public void applyContentStyle(GarsaVex.ILayout.ContentStyle contentStyle, DXViewCreator viewCreator) {
        }
    };
}
