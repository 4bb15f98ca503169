/*
 * Lays out a grid of rowCount by columnCount cell views from a CellViewProvider inside a
 * horizontal scroll view centred in this layout, and overlays markers on cell edges whose splicing
 * failed. init stores the settings and sets needsLayout; the next onMeasure passes the measured
 * size to buildCells, which rebuilds all children once per init. Cell height is the parent height
 * divided by the rows and width follows the aspect ratio, so a wide grid scrolls sideways. For
 * each side a cell tags as false, a marker view carrying a rectangle and a direction is added to a
 * ShelfSpliceFailLayout stacked above the rows.
 */
package com.alibaba.wireless.lst.snapshelf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.snapshelf.R;

import java.util.ArrayList;

public class ShelfImageLayout extends FrameLayout {
    /**
     * Called once per cell on each rebuild, row by row and left to right within a row.
     */
    public interface CellViewProvider {
        View createView(int row, int column);
    }

    public int rowCount;
    public int columnCount;
    public float cellAspectRatio;
    public ArrayList<ArrayList<View>> cellViews;
    /**
     * Starts true; buildCells clears it only after the counts check passes, so a zero count leaves
     * it set and a later measure retries.
     */
    public boolean needsLayout = true;
    public CellViewProvider cellProvider;

    public ShelfImageLayout(@NonNull Context context) {
        super(context);
    }

    public ShelfImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void buildCells(int parentWidth, int parentHeight) {
        if (!needsLayout) {
            return;
        }

        if (rowCount == 0 || columnCount == 0) {
            return;
        }

        // Cleared first because onMeasure runs on every measure pass; without it the whole grid
        // would be rebuilt each time.
        needsLayout = false;
        cellViews = new ArrayList<>();
        // 删除原来所有子节点
        this.removeAllViews();
        // Example: height 900 and 3 rows give cellHeight 300; ratio 0.75 gives cellWidth 225; 4
        // columns give offsetWidth 900. Integer division drops any remainder.
        int cellHeight = parentHeight / rowCount;
        int cellWidth = (int) (cellHeight * cellAspectRatio);
        int offsetWidth = cellWidth * columnCount;
        FrameLayout cellsLayout = new FrameLayout(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ShelfSpliceFailLayout shelfSpliceFailLayout = new ShelfSpliceFailLayout(getContext());
        //首先将单元格做显示
        cellsLayout.setLayoutParams(new ViewGroup.LayoutParams(offsetWidth,parentHeight));
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(offsetWidth,parentHeight));
        shelfSpliceFailLayout.setLayoutParams(new ViewGroup.LayoutParams(offsetWidth,parentHeight));
        cellsLayout.addView(linearLayout);
        //再将拼接失败的提示做显示
        cellsLayout.addView(shelfSpliceFailLayout);
        shelfSpliceFailLayout.setBackgroundColor(Color.parseColor("#00000000"));

        //最后在父容器中动态居中加载这些子view做显示
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.addView(cellsLayout);
        LayoutParams horizontalScrollViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalScrollViewParams.gravity = Gravity.CENTER;
        addView(horizontalScrollView,horizontalScrollViewParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < rowCount; i++) {
            // Inflated with attachToRoot false so the row gets linearLayout's layout params, then
            // added explicitly.
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.meldenix_submit_layout_row, linearLayout, false);
            linearLayout.addView(row);

            ArrayList<View> list = new ArrayList<>();
            for (int j = 0; j < columnCount; j++) {
                // With no provider each row stays empty; an empty list is still stored, so
                // findView returns null for it.
                if (cellProvider != null) {
                    View cellView = cellProvider.createView(i, j);
                    row.addView(cellView, cellWidth, cellHeight);
                    list.add(cellView);
                    // 添加图片拼接失败的提示层
                    if(cellView.getTag(R.id.show_splice_fail).equals(true)){
                        //equal(true)表示要显示这个
                        if(cellView.getTag(R.id.left_splice).equals(false)){
                            //需要做左侧的拼接失败提示
                            Rect rect = new Rect();
                            // The left marker straddles the cell's left edge by a sixth of the
                            // width on each side; example cellWidth 225, j 1: left (int)(225 -
                            // 37.5) = 187, right (int)(187 + 75) = 262. At j 0 the left is
                            // negative.
                            rect.left = (int)(cellWidth * j - 1d / 6d * cellWidth);
                            rect.top = cellHeight * i;
                            rect.right = (int)(rect.left + 1d / 6d * cellWidth * 2d);
                            rect.bottom = rect.top + cellHeight;
                            View v = new View(getContext());
                            v.setTag(R.id.splice_rect,rect);
                            // Direction 0 picks the horizontal drawable in ShelfSpliceFailLayout
                            // and 1 the vertical one.
                            v.setTag(R.id.splice_direction,0);
                            shelfSpliceFailLayout.addView(v);
                        }

                        if(cellView.getTag(R.id.top_splice).equals(false)){
                            //需要做顶部的拼接失败提示
                            Rect rect = new Rect();
                            rect.left = cellWidth * j;
                            // The top marker straddles the top edge, with a height of a third of
                            // the cell height.
                            rect.top = (int)(cellHeight * i - (1d/6d) * cellHeight);
                            rect.right = rect.left + cellWidth;
                            rect.bottom = (int)(rect.top + (1d/6d) * cellHeight * 2d);
                            View v = new View(getContext());
                            v.setTag(R.id.splice_rect,rect);
                            v.setTag(R.id.splice_direction,1);
                            shelfSpliceFailLayout.addView(v);
                        }

                        if(cellView.getTag(R.id.right_splice).equals(false)){
                            //需要做右侧的拼接失败提示
                            Rect rect = new Rect();
                            // Computed the same way as the next column's left marker, so two
                            // adjacent cells give equal Rects and the overlay keeps only one.
                            rect.left = (int)((j+1) * cellWidth - 1d / 6d * cellWidth);
                            rect.top = cellHeight * i;
                            rect.right = (int)(rect.left + 1d / 6d * cellWidth * 2d);
                            rect.bottom = rect.top + cellHeight;
                            View v = new View(getContext());
                            v.setTag(R.id.splice_rect,rect);
                            v.setTag(R.id.splice_direction,0);
                            shelfSpliceFailLayout.addView(v);
                        }

                        if(cellView.getTag(R.id.bottom_splice).equals(false)){
                            //需要做底部的拼接失败提示
                            Rect rect = new Rect();
                            rect.left = cellWidth * j;
                            // The bottom is derived first and the top from it; with cellHeight 300
                            // and i 0 this gives 250 to 350, the same Rect as the next row's top
                            // marker.
                            rect.bottom = (int)((i+1) * cellHeight + (1d/6d) * cellHeight);
                            rect.right = rect.left + cellWidth;
                            rect.top = (int)(rect.bottom - (1d/6d) * cellHeight * 2d);
                            View v = new View(getContext());
                            v.setTag(R.id.splice_direction,1);
                            v.setTag(R.id.splice_rect,rect);
                            shelfSpliceFailLayout.addView(v);
                        }
                    }
                }

            }
            // Stored by row, then column, which is the order findView indexes.
            cellViews.add(list);
        }
    }

    /**
     * Returns null before the first build, or for any row or column out of range.
     */
    public View findView(int row, int column) {
        if (cellViews != null && !cellViews.isEmpty()) {
            if (row >= 0 && row < cellViews.size()) {
                ArrayList<View> rowViews = cellViews.get(row);
                if (rowViews != null && !rowViews.isEmpty()) {
                    if (column >= 0 && column < rowViews.size()) {
                        return rowViews.get(column);
                    }
                }
            }
        }

        return null;
    }

    /**
     * requestLayout triggers the measure pass in which buildCells rebuilds with these values.
     */
    public void init(int rowCount, int columnCount, float cellAspectRatio, CellViewProvider cellProvider) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.cellAspectRatio = cellAspectRatio;
        this.cellProvider = cellProvider;
        needsLayout = true;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        buildCells(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
