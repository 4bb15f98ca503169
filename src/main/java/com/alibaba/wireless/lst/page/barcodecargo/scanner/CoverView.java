/*
 * Draws the mask around the scanner: four edge views frame a central window and four corner images
 * mark its corners. onFinishInflate finds the child views, and onMeasure changes their layout
 * params before RelativeLayout measures them. If onFinishInflate has not run, leftView is null and
 * the children are measured without any change.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.wireless.lst.page.barcodecargo.R;

public class CoverView extends RelativeLayout {

    public View leftView, rightView, topView, bottomView;
    public View cornerLeftTop, cornerRightTop, cornerLeftBottom, cornerRightBottom;

    public CoverView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_barcode_scanner_cover, this, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftView = findViewById(R.id.v_left);
        rightView = findViewById(R.id.v_right);

        topView = findViewById(R.id.v_top);
        bottomView = findViewById(R.id.v_bottom);

        cornerLeftTop = findViewById(R.id.iv_corner_left_top);
        cornerRightTop = findViewById(R.id.iv_corner_right_top);
        cornerLeftBottom = findViewById(R.id.iv_corner_left_bottom);
        cornerRightBottom = findViewById(R.id.iv_corner_right_bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (leftView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Both margins come from dimension resources; in landscape the vertical margin stays at
        // its resource value.
        int edgeLeft = getResources().getDimensionPixelSize(R.dimen.barcode_cargo_corner_margin_x);
        int edgeVertical = getResources().getDimensionPixelSize(R.dimen.barcode_cargo_corner_margin_y);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Makes the window square. Example: width 1080, edgeLeft 60, height 1920 give a 960-pixel
        // side, so edgeVertical = (1920 - 960) / 2 = 480.
        if (width <= height) { // 竖屏时
            int targetWidth = width - edgeLeft * 2;
            int targetHeight = targetWidth;

            edgeVertical = (height - targetHeight) / 2;
        }

        // LayoutParams here means RelativeLayout.LayoutParams. The params are changed in place,
        // and the change takes effect in the super.onMeasure call at the end of this same pass.
        LayoutParams layoutLeftParams = (LayoutParams) leftView.getLayoutParams();
        LayoutParams layoutTopParams = (LayoutParams) topView.getLayoutParams();
        LayoutParams layoutRightParams = (LayoutParams) rightView.getLayoutParams();
        LayoutParams layoutBottomParams = (LayoutParams) bottomView.getLayoutParams();

        LayoutParams layoutLeftTopParams = (LayoutParams) cornerLeftTop.getLayoutParams();
        LayoutParams layoutRightTopParams = (LayoutParams) cornerRightTop.getLayoutParams();
        LayoutParams layoutLeftBottomParams = (LayoutParams) cornerLeftBottom.getLayoutParams();
        LayoutParams layoutRightBottomParams = (LayoutParams) cornerRightBottom.getLayoutParams();


        // The side strips are edgeLeft wide. The top and bottom strips are edgeVertical tall and
        // inset by edgeLeft so they do not overlap the side strips. Each corner is placed at the
        // matching pair of margins.
        layoutLeftParams.width = edgeLeft;
        layoutRightParams.width = edgeLeft;
        layoutTopParams.height = edgeVertical;
        layoutTopParams.leftMargin = edgeLeft;
        layoutTopParams.rightMargin = edgeLeft;
        layoutBottomParams.height = edgeVertical;
        layoutBottomParams.leftMargin = edgeLeft;
        layoutBottomParams.rightMargin = edgeLeft;

        layoutLeftTopParams.leftMargin = edgeLeft;
        layoutLeftTopParams.topMargin = edgeVertical;
        layoutRightTopParams.rightMargin = edgeLeft;
        layoutRightTopParams.topMargin = edgeVertical;
        layoutLeftBottomParams.leftMargin = edgeLeft;
        layoutLeftBottomParams.bottomMargin = edgeVertical;
        layoutRightBottomParams.rightMargin = edgeLeft;
        layoutRightBottomParams.bottomMargin = edgeVertical;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
