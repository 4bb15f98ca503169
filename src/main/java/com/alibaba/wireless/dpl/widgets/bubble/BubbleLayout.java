/*
 * A FrameLayout that paints a rounded rectangle with a triangular arrow on one side behind its
 * children, using a shadowed paint. The padding on each side insets the rectangle, and the padding
 * on the arrow side sets how deep the arrow is. init reads the XML attributes and builds the
 * paint. onSizeChanged places the rectangle and the centre of the arrow's base, shifted by the
 * offset. onDraw then builds one path from both shapes and fills it.
 */
package com.alibaba.wireless.dpl.widgets.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.alibaba.wireless.widget.R;

public class BubbleLayout extends FrameLayout {

    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    public Paint bubblePaint;
    public Path bubblePath;
    public RectF bubbleRect;
    /**
     * The midpoint of the arrow's base on the rectangle's edge, not the arrow's tip; it stays
     * (0,0) until the first onSizeChanged.
     */
    public Point arrowPoint;

    public int radius;
    /**
     * Shifts the arrow along its edge: rightward for TOP and BOTTOM, downward for LEFT and RIGHT.
     */
    public int offset;
    @Direction
    public int direction;

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);

        // Default color is white
        int backgroundColor = ta.getColor(R.styleable.BubbleLayout_bubble_background_color, Color.WHITE);

        int defaultShadowColor = Color.parseColor("#999999");
        int shadowColor = ta.getColor(R.styleable.BubbleLayout_bubble_shadow_color, defaultShadowColor);

        // COMPLEX_UNIT_PX leaves the value unchanged, so the default shadow is 4 pixels at any
        // screen density.
        int defaultShadowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4.0f, getResources().getDisplayMetrics());
        int shadowSize = ta.getDimensionPixelSize(R.styleable.BubbleLayout_bubble_shadow_size, defaultShadowSize);

        radius = ta.getDimensionPixelSize(R.styleable.BubbleLayout_bubble_radius, 0);

        // With a value outside LEFT to BOTTOM, onSizeChanged leaves arrowPoint at (0,0), so
        // nothing is drawn.
        direction = ta.getInt(R.styleable.BubbleLayout_bubble_direction, BOTTOM);

        offset = ta.getDimensionPixelOffset(R.styleable.BubbleLayout_bubble_offset, 0);

        ta.recycle();

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(backgroundColor);
        // The shadow blur equals shadowSize, with no x or y offset, so it spreads evenly on all
        // sides.
        bubblePaint.setShadowLayer(shadowSize, 0.0f, 0.0f, shadowColor);

        bubblePath = new Path();
        bubbleRect = new RectF();

        arrowPoint = new Point();

        // A ViewGroup skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
        // A software layer lets the paint's shadow layer apply to the path.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This skips drawing before the first sizing and whenever the offset moves the arrow base
        // to 0 or below on either axis.
        if (arrowPoint.x > 0 && arrowPoint.y > 0) {
            switch (direction) {
                case TOP:
                    drawTopArrow(canvas);
                    break;
                case RIGHT:
                    drawRightArrow(canvas);
                    break;
                case BOTTOM:
                    drawBottomArrow(canvas);
                    break;
                case LEFT:
                    drawLeftArrow(canvas);
                    break;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle fills the padded area, leaving the padding free for the arrow and the
        // shadow.
        bubbleRect.left = getPaddingLeft();
        bubbleRect.top = getPaddingTop();
        bubbleRect.right = w - getPaddingRight();
        bubbleRect.bottom = h - getPaddingBottom();
        switch (direction) {
            case TOP:
                // For example, a width of 200 with a top padding of 12 gives an arrow base at
                // (100,12).
                arrowPoint.x = w / 2;
                arrowPoint.y = getPaddingTop();
                break;
            case RIGHT:
                arrowPoint.x = w - getPaddingRight();
                arrowPoint.y = h / 2;
                break;
            case BOTTOM:
                arrowPoint.x = w / 2;
                arrowPoint.y = h - getPaddingBottom();
                break;
            case LEFT:
                arrowPoint.x = getPaddingLeft();
                arrowPoint.y = h / 2;
                break;
        }
        // The offset from XML is applied once after the base arrow position is computed;
        // setTriangleOffset replaces the applied offset with the new one.
        if (offset != 0) applyTriangleOffset();
    }

    /**
     * Set the given offset to the triangle.
     *
     * @param offset for the triangle offset
     */
    public void setTriangleOffset(int offset) {
        // Negating and applying the old offset undoes the shift, and then the new offset is
        // applied. For example, old 10 with x at 110 gives 100, and new 30 gives 130. This holds
        // only if the direction has not changed since the last apply.
        this.offset = -this.offset;
        applyTriangleOffset();
        this.offset = offset;
        applyTriangleOffset();
        invalidate();
    }

    /**
     * Modify triangle position according to the offset value.
     */
    public final void applyTriangleOffset() {
        // Moves the point only along the edge the arrow sits on, never away from the rectangle.
        switch (direction) {
            case TOP:
            case BOTTOM:
                arrowPoint.x += offset;
                break;
            case RIGHT:
            case LEFT:
                arrowPoint.y += offset;
                break;
        }
    }

    public final void drawLeftArrow(Canvas canvas) {
        int padding = getPaddingLeft();
        // Zero padding skips the whole bubble, not just the arrow, since the rectangle is drawn
        // only here.
        if (padding == 0) {
            return;
        }
        // bubblePath is reset on every draw, so it holds only the current rectangle and triangle.
        bubblePath.reset();
        // The triangle's base lies on the rectangle's left edge and its tip sits padding pixels
        // out. For example, padding 12 and a base at (12,50) give points (12,38), (0,50) and
        // (12,62).
        bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CCW);
        bubblePath.moveTo(arrowPoint.x, arrowPoint.y - padding);
        bubblePath.lineTo(arrowPoint.x - padding, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + padding);
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);
    }

    public final void drawRightArrow(Canvas canvas) {
        int padding = getPaddingRight();
        if (padding == 0) {
            return;
        }
        // The path is reset on each draw, so it never builds up shapes from earlier frames.
        bubblePath.reset();
        bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CCW);
        bubblePath.moveTo(arrowPoint.x, arrowPoint.y - padding);
        bubblePath.lineTo(arrowPoint.x + padding, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + padding);
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);
    }

    public final void drawTopArrow(Canvas canvas) {
        int padding = getPaddingTop();
        if (padding == 0) {
            return;
        }
        bubblePath.reset();
        bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CCW);
        // The tip sits padding pixels above the top edge, in the space left by the top padding.
        bubblePath.moveTo(arrowPoint.x + padding, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y - padding);
        bubblePath.lineTo(arrowPoint.x - padding, arrowPoint.y);
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);
    }

    public final void drawBottomArrow(Canvas canvas) {
        int padding = getPaddingBottom();
        if (padding == 0) {
            return;
        }
        bubblePath.reset();
        bubblePath.addRoundRect(bubbleRect, radius, radius, Path.Direction.CCW);
        // The tip sits padding pixels below the bottom edge, where the bottom padding leaves room.
        bubblePath.moveTo(arrowPoint.x + padding, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + padding);
        bubblePath.lineTo(arrowPoint.x - padding, arrowPoint.y);
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);
    }

    /**
     * Lets lint check that only the four side constants are assigned to direction.
     */
    @IntDef({LEFT, TOP, RIGHT, BOTTOM})
    public @interface Direction {
    }
}
