/*
 * Horizontally scrolling row of single-choice tags built from a list of TagItem. bind rebuilds the
 * inner LinearLayout and stores each item on its row view's tag. Tapping an unselected row selects
 * it by key through setSelectedTag and then notifies the listener. Selecting marks the matching
 * rows, remembers the selected view and scrolls it fully into view. onLayout repeats that scroll
 * after each layout pass so it uses current positions.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.segments.R;

import app.util2.CollectionUtils;
import app.util3.ScreenUtil2;

import java.util.List;

public class HorizontalTagFlow extends HorizontalScrollView {

    public interface TagItem {
        String getKey();
        String getContent();
    }

    public interface OnTagClickListener{
        void onTagClick(TagItem tagItem);
    }
    /**
     * Last row matched by setSelectedTag. It can belong to an earlier bind, which is why onLayout
     * checks that it is still a child of tagContainer.
     */
    public View selectedView = null;
    public OnTagClickListener tagClickListener = null;
    /**
     * Single child of this scroll view that holds every tag row, since a HorizontalScrollView
     * hosts only one direct child.
     */
    public LinearLayout tagContainer;


    public HorizontalTagFlow(Context context) {
        super(context);
        init();
    }

    public HorizontalTagFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTagFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        setHorizontalScrollBarEnabled(false);
        tagContainer = new LinearLayout(getContext());
        tagContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setGravity(Gravity.LEFT);
        addView(tagContainer);
    }

    public void bind(List<? extends TagItem> data ){
        // Rebinding drops all rows and their selected state, so a selection has to be set again by
        // key afterwards.
        tagContainer.removeAllViews();
        for(int i = 0;i < CollectionUtils.sizeOf(data);i ++){
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_tag_item,null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
            // Fallback when the inflated row has no layout params: wrap-content width and 30dp
            // height.
            if(layoutParams == null){
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenUtil2.dpToPx(30));
            }
            // Only the first row gets a left margin. The row therefore starts with a 10dp inset,
            // has 10dp between rows and ends with 10dp after the last one.
            if(i == 0){
                layoutParams.setMargins(ScreenUtil2.dpToPx(10),0,ScreenUtil2.dpToPx(10),0);
            }else {
                layoutParams.setMargins(0,0,ScreenUtil2.dpToPx(10),0);
            }
            item.setLayoutParams(layoutParams);
            item.setPadding(ScreenUtil2.dpToPx(10),0,ScreenUtil2.dpToPx(10),0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected does nothing, so the listener fires
                    // only when the selection changes.
                    if(view.isSelected()){
                        return;
                    }
                    TagItem data = (TagItem)view.getTag();
                    setSelectedTag(data.getKey());
                    if(tagClickListener != null){
                        tagClickListener.onTagClick(data);
                    }
                }
            });
            // The tag holds the TagItem, which the click handler and setSelectedTag read back.
            item.setTag(data.get(i));
            ((TextView)item.findViewById(R.id.sell_unit_item_text)).setText(data.get(i).getContent());
            tagContainer.addView(item);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolls again after layout because a selection made before the rows were placed had no
        // valid screen positions.
        if(selectedView != null && selectedView.getParent() == tagContainer){
            scrollToView(selectedView);
        }
    }

    // scrolls just enough to bring the given child fully into view
    public final void scrollToView(View view){
        if(view == null){
            return;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] containerLocation = new int[2];
        getLocationOnScreen(containerLocation);
        // Compares screen positions. Example: this view at x=0 with width 400 and a row at x=350
        // with width 100 scrolls by 350+100-0-400 = 50. A row at x=-30 scrolls by -30.
        if(viewLocation[0] < containerLocation[0]){
            smoothScrollBy(viewLocation[0] - containerLocation[0],0);
        }else if((viewLocation[0]  + view.getWidth()) > (containerLocation[0] + getWidth())){
            smoothScrollBy(viewLocation[0] + view.getWidth() - containerLocation[0] - getWidth(),0);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        this.tagClickListener = listener;
    }

    public void setSelectedTag(String key){
        for(int i = 0; i < tagContainer.getChildCount(); i++){
            View child = tagContainer.getChildAt(i);
            // Every row whose key matches is selected, and selectedView ends up as the last such
            // row. A null key matches only rows whose key is also null.
            if(TextUtils.equals(((TagItem)child.getTag()).getKey(),key)){
                child.setSelected(true);
                selectedView = child;
                scrollToView(child);
            }else{
                child.setSelected(false);
            }
        }
    }

}
