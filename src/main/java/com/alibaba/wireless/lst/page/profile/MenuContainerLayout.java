/*
 * ViewGroup that places children in a grid of mColumn equal-width columns, wraps to a new row when
 * a child no longer fits, and draws a one-pixel divider under each row. onMeasure gives every
 * child width / mColumn and an unconstrained height. It records each row's tallest child in
 * rowHeights and sums those heights into the measured height. onLayout and drawDividers reuse
 * rowHeights, so they rely on a measure pass having run first.
 */
package com.alibaba.wireless.lst.page.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MenuContainerLayout extends ViewGroup {

  /**
   * Stays 0 unless set by the attribute constructor or setColumn, and must be positive before
   * onMeasure runs, since child width is width / mColumn.
   */
  public int mColumn = 0;
  /**
   * Fallback used only by the attribute constructor when columnNum is not given.
   */
  public int defaultColumn = 4;
  public Drawable mDivider;
  /**
   * One slot per row, rebuilt on every measure pass and read by onLayout and drawDividers.
   */
  public int[] rowHeights;

  /**
   * Does not request a layout; the new count takes effect at the next measure pass.
   */
  public void setColumn(int column) {
    mColumn = column;
  }

  public MenuContainerLayout(Context context) {
    super(context);
  }

  /**
   * Only this constructor reads the column attribute and loads mDivider; with the other
   * constructors mDivider stays null, and drawDividers needs it whenever a row exists.
   */
  public MenuContainerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuContainerLayout);
    mColumn = typedArray.getInt(typedArray.getIndex(
        R.styleable.MenuContainerLayout_columnNum), defaultColumn);
    typedArray.recycle();
    mDivider = getResources().getDrawable(R.drawable.common_divider_bg);
  }

  public MenuContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MenuContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Each divider is 1px tall at the bottom edge of its row, starting at the left padding. For
   * example, rowHeights {100, 80} puts dividers at y 100 and y 180.
   */
  public final void drawDividers(Canvas canvas) {
    int left = 0;
    left += getPaddingLeft();
    int right = 0;
    right += getPaddingRight();
    int height = 0;
    for (int i = 0; i < rowHeights.length; i++) {
      mDivider.setBounds(left, height + rowHeights[i], left + getWidth() - right, height + rowHeights[i] + 1);
      mDivider.draw(canvas);
      height += rowHeights[i];
    }
  }

  /**
   * Dividers are drawn after the children, so they sit on top of them.
   */
  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    drawDividers(canvas);
  }

  /**
   * Padding and the l/t/r/b bounds are not used; children are placed from the top-left at their
   * measured sizes. Children of zero width or height are skipped and take no space. For example,
   * with measured width 400 and 4 columns each child is 100 wide, so the fifth child (400 + 100 >
   * 400) starts row 2 at top rowHeights[0].
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    int left = 0;
    int top = 0;
    int row = 0;

    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);

      int width = childView.getMeasuredWidth();
      int height = childView.getMeasuredHeight();
      if (width == 0 || height == 0) {
        continue;
      }

      // A child that overflows moves to column 0 of the next row; each row advances by the height
      // of the row above it.
      if (width + left > getMeasuredWidth()) {
        top += rowHeights[row++];
        childView.layout(0, top, childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
        left = childView.getMeasuredWidth();
      } else {
        childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
        left += childView.getMeasuredWidth();
      }

    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expectedWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Row count is the child count divided by mColumn, rounded up; for example, 9 children in 4
    // columns gives 3 rows.
    int rowCount = getChildCount() % mColumn == 0 ? getChildCount() / mColumn : getChildCount() / mColumn + 1;
    int rows = 0;
    rowHeights = new int[rowCount];
    // no children means no rows
    if (rowCount > 0) {
      // -1 seeds the first row so that any measured height, even 0, replaces it.
      rowHeights[rows] = -1;
    }
    // Returns before any child is measured, so rowHeights keeps only its seed.
    if (expectedWidth <= 0) {
      setMeasuredDimension(0, 0);
      return;
    }

    int expectedHeight = 0;
    int lineWidth = 0;

    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      // Every child is made visible before measuring, so a child hidden elsewhere still takes a
      // cell.
      childView.setVisibility(View.VISIBLE);
      // Exact width, for example 1080 / 4 = 270, with the height left to the child.
      int widthMS = MeasureSpec.makeMeasureSpec(expectedWidth / mColumn, MeasureSpec.EXACTLY);
      int heightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      childView.measure(widthMS, heightMS);

      // The height of a row is added once the row is complete.
      if (lineWidth + childView.getMeasuredWidth() <= expectedWidth) {
        lineWidth += childView.getMeasuredWidth();
        if (childView.getMeasuredHeight() > rowHeights[rows]) {
          rowHeights[rows] = childView.getMeasuredHeight();
        }

      } else {
        // A wrapping child starts a new row, and its own height is recorded in that row.
        expectedHeight += rowHeights[rows];
        lineWidth = childView.getMeasuredWidth();
        rowHeights[++rows] = childView.getMeasuredHeight();
        lineWidth = childView.getMeasuredWidth();
        childView.getMeasuredHeight();
      }

    }

    // The last row never triggers a wrap, so its height is added here; for example, rowHeights
    // {100, 80} measures 180 tall.
    if (rowCount > 0) {
      expectedHeight += rowHeights[rows];
    }

    // The measured size is passed as plain pixels.
    setMeasuredDimension(expectedWidth, expectedHeight);
  }

}
