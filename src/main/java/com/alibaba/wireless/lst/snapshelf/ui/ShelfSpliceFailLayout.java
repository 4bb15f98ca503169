/*
 * Places each child at an absolute rectangle stored in its splice_rect tag rather than by layout
 * params, and gives it a horizontal or vertical background from its splice_direction tag.
 * addView(View) skips a child whose rectangle equals one already added, which merges markers
 * shared by neighbouring cells. onMeasure sizes each child exactly to its rectangle and onLayout
 * places it there. Every child is expected to carry a splice_rect tag, since both passes read it.
 */
package com.alibaba.wireless.lst.snapshelf.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.snapshelf.R;

import java.util.ArrayList;

public class ShelfSpliceFailLayout extends FrameLayout {

    /**
     * Rectangles already added; filled only through addView(View), so other addView overloads skip
     * both the check and the record.
     */
    public ArrayList<Rect> spliceRects;

    public ShelfSpliceFailLayout(@NonNull Context context) {
        super(context);
        spliceRects = new ArrayList<>();
    }

    public ShelfSpliceFailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spliceRects = new ArrayList<>();
        // Only this constructor, the one used when inflating from XML, disables the view.
        setEnabled(false);
    }

    public ShelfSpliceFailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spliceRects = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShelfSpliceFailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        spliceRects = new ArrayList<>();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places children by their params first; each is then moved to its rectangle.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        for(int i = 0 ; i < count ; i++){
            View child = getChildAt(i);
            Rect rect = (Rect) child.getTag(R.id.splice_rect);
            child.layout(rect.left,rect.top,rect.right,rect.bottom);
            if(child.getTag(R.id.splice_direction) != null){
                // A direction of 0 gives the horizontal drawable and any other value the vertical
                // one; without the tag the background is left as it is.
                if((int)(child.getTag(R.id.splice_direction)) == 0){
                    //水平拼接失败
                    child.setBackgroundResource(R.drawable.horizontal_splice_fail);
                }else{
                    //垂直拼接失败
                    child.setBackgroundResource(R.drawable.vertical_splice_fail);
                }
            }
        }
    }

    @Override
    public void addView(View child) {
        Rect tmp;
        if( child.getTag(R.id.splice_rect) != null){
            tmp = (Rect)child.getTag(R.id.splice_rect);
            // contains uses Rect.equals, which compares the four coordinates, so an equal
            // rectangle from another cell is treated as a duplicate.
            if(spliceRects.contains(tmp)){
                //说明已经添加过这个view了
                return;
            }else{
                spliceRects.add(tmp);
            }
        }
        super.addView(child);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for(int i = 0 ; i < count ; i++){
            View child = getChildAt(i);
            Rect rect = (Rect) child.getTag(R.id.splice_rect);
            // Example: a rectangle from 187 to 262 across is measured at exactly 75 pixels wide.
            child.measure(MeasureSpec.makeMeasureSpec(rect.right-rect.left,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(rect.bottom-rect.top,MeasureSpec.EXACTLY));
        }
    }
}
