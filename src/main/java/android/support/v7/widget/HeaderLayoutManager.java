/*
 * Lays out a horizontal header row so that, when it holds one to four items, each visible item
 * with nonzero measured width gets an equal share of a fixed row width. setMeasuredDimension
 * computes that width into mTotalSpace, and layoutChunk divides it. Any other case falls back to
 * the stock LinearLayoutManager layout.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class HeaderLayoutManager extends LinearLayoutManager {

    private final Context mContext;
    /**
     * Stays 0 until setMeasuredDimension sees a positive width, and keeps its last positive value
     * if a later result is zero or negative.
     */
    private int mTotalSpace = 0;
    //减去这么多个间距
    private int mPaddingCount = 4;//left margin padding for item views in total

    public HeaderLayoutManager(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
        // Example: a 1080 px screen, no padding and a 24 px dimension give 1080 - 96 = 984; the
        // product with mPaddingCount is truncated to int once, after multiplying.
        int space = DisplayUtil.getScreenWidth()-this.getPaddingRight()-this.getPaddingLeft()-((int)(mContext.getResources().getDimension(R.dimen.category_head_padding)*mPaddingCount));
        if(space>0){
            mTotalSpace = space;
        }
        LocalLog.d("HeaderLayoutManager","mTotalSpace",mTotalSpace);
    }

    @Override
    void layoutChunk(RecyclerView.m recycler, RecyclerView.State state,
                     LinearLayoutManager.b layoutState, LinearLayoutManager.LayoutChunkResult result) {
        // The equal split needs 1 to 4 items and horizontal orientation; an empty adapter or more
        // items use the default chunk layout.
        if (state.getItemCount() > 4 || state.getItemCount() <= 0 || getOrientation() != HORIZONTAL) {
            super.layoutChunk(recycler, state, layoutState, result);
            return;
        }
        LocalLog.d("HeaderLayoutManager","layoutChunk",state.getItemCount());
        int consumed = 0;
        ArrayList<android.support.v4.c.j<Boolean,View>> viewList = new ArrayList<>(4);
        int hasWidthCount = 0;
        // This loop pulls every remaining view into this one chunk, appending or inserting at
        // index 0 depending on mShouldReverseLayout and layoutState.ed, and adding it as
        // disappearing when layoutState.F is non-null.
        while (layoutState.a(state)) {
            View childView = layoutState.a(recycler);
            if (layoutState.F == null) {
                if (mShouldReverseLayout == (layoutState.ed == -1)) {
                    addView(childView);
                } else {
                    addView(childView, 0);
                }
            } else {
                if (mShouldReverseLayout == (layoutState.ed == -1)) {
                    addDisappearingView(childView);
                } else {
                    addDisappearingView(childView, 0);
                }
            }
            // Only views that are not GONE and measure wider than 0 are flagged true and counted;
            // the others are still placed, but with zero width.
            measureChildWithMargins(childView,0,0);
            if(childView.getVisibility() != View.GONE && childView.getMeasuredWidth()>0){
                hasWidthCount++;
                viewList.add(new android.support.v4.c.j<Boolean, View>(true,childView));
            }else {
                viewList.add(new android.support.v4.c.j<Boolean, View>(false,childView));
            }
         }
            // With no sized view the split would divide by zero, so the base layout runs instead
            // and any Throwable from it is logged and counted, not rethrown.
            if(hasWidthCount <= 0 || viewList.size()==0) {
                MessageLog.e("HeaderLayoutManager","hasWidthCount|"+hasWidthCount+"|viewsize|"+viewList.size()+"|itemCount|"+state.getItemCount());
                try {
                    super.layoutChunk(recycler, state, layoutState, result);
                }catch (Throwable e){
                    MessageLog.e("HeaderLayoutManager",e.toString());
                    MsgMonitor.commitCount("MessagePlatform","headerLayoutChunkCrash",1);
                }
                return;
            }
            // Integer division: 984 across 3 sized items gives 328 each; with 985 the leftover 1
            // px goes to no item.
            int sizePItem = mTotalSpace/hasWidthCount;
            LocalLog.d("HeaderLayoutManager","sizePItem",sizePItem);
            int offset = layoutState.mOffset;
            for (android.support.v4.c.j<Boolean,View> vj : viewList) {
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) vj.second.getLayoutParams();
                if(vj.first){
                    consumed += sizePItem;
                }
                final int top = getPaddingTop();
                final int bottom = top + mOrientationHelper.w(vj.second);
                int left, right;
                //我们根据布局方向来设置View的left/right
                if (layoutState.ed == -1) {
                    // Example with offset 0 and sizePItem 328, when ed is not -1: three sized
                    // items land at 0–328, 328–656 and 656–984; an unsized item gets left equal to
                    // right and leaves offset unchanged.
                    left = offset - (vj.first ? sizePItem : 0);
                    right = offset;
                    offset = left;
                } else {
                    right = offset + (vj.first ? sizePItem : 0);
                    left = offset;
                    offset = right;
                }
                layoutDecoratedWithMargins(vj.second, left, top, right, bottom);
                LocalLog.d("HeaderLayoutManager","laid out child at position " + getPosition(vj.second) + ", with l:"
                        + (left + lp.leftMargin) + ", t:" + (top + lp.topMargin) + ", r:" + (right - lp.rightMargin) + ", b:"
                        + (bottom - lp.bottomMargin));
                if (lp.isItemRemoved() || lp.isItemChanged()) {
                    result.mIgnoreConsumed = true;
                }
                // Overwritten for each view, so it ends up reflecting only the last one in
                // viewList.
                result.mFocusable = vj.second.hasFocusable();
            }
            // Counts only sized items: three items of 328 report 984.
            result.mConsumed = consumed;
            LocalLog.d("HeaderLayoutManager","mConsumed",consumed);
    }

    @Override
    public void onLayoutChildren(RecyclerView.m recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout is logged and dropped; other
        // exceptions propagate.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e){
            MessageLog.e("HeaderLayoutManager",e.toString());
            e.printStackTrace();
        }
    }
}
