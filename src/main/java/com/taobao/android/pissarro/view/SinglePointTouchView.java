package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on a picture: dragged with one finger; while editable it shows a frame, a delete
 * corner (top left) and a turn-and-size corner (bottom right). A touch inside the sticker makes it
 * editable through the region listener, one outside makes it not.
 */
public class SinglePointTouchView extends View {

    public interface OnRegionDetectListener {
        void onDetectInArea();

        void onDetectOutArea();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    private static final float CORNER = 36f;

    private Bitmap bitmap;
    /** Scale and rotation of the sticker about its top-left corner. */
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float degrees;
    private final Point center = new Point();
    private boolean editable;
    private OnRegionDetectListener onRegionDetectListener;
    private OnDeleteListener onDeleteListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private int mode;

    public SinglePointTouchView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /** Shows the sticker centred on the point. */
    public void setImageBitmap(Bitmap bitmap, Point center) {
        this.bitmap = bitmap;
        this.center.set(center.x, center.y);
        updateMatrix();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The sticker's scale and rotation (a copy). */
    public Matrix getImageMatrix() {
        return new Matrix(matrix);
    }

    /** The top-left corner of the turned and sized sticker's bounds, in view coordinates. */
    public Point getLeftTopCoordinate() {
        RectF r = bounds();
        return new Point((int) r.left, (int) r.top);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return editable;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        onRegionDetectListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    private void updateMatrix() {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
    }

    private RectF bounds() {
        if (bitmap == null) {
            return new RectF(center.x, center.y, center.x, center.y);
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        r.offset(center.x - r.centerX(), center.y - r.centerY());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF r = bounds();
        canvas.save();
        canvas.translate(center.x, center.y);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
        if (editable) {
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.left, r.top, CORNER / 2, framePaint);
            canvas.drawCircle(r.right, r.bottom, CORNER / 2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF r = bounds();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inside = r.contains(x, y) || near(x, y, r.left, r.top) || near(x, y, r.right, r.bottom);
                if (onRegionDetectListener != null) {
                    if (inside) {
                        onRegionDetectListener.onDetectInArea();
                    } else {
                        onRegionDetectListener.onDetectOutArea();
                    }
                }
                if (!inside) {
                    return false;
                }
                if (editable && near(x, y, r.left, r.top)) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(this);
                    }
                    return true;
                }
                mode = editable && near(x, y, r.right, r.bottom) ? 2 : 1;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    int ox = (int) (x - lastX);
                    int oy = (int) (y - lastY);
                    center.offset(ox, oy);
                    x = lastX + ox;
                    y = lastY + oy;
                } else if (mode == 2 && bitmap != null) {
                    float dx = x - center.x;
                    float dy = y - center.y;
                    float half = (float) Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2f;
                    scale = Math.max(0.2f, (float) Math.hypot(dx, dy) / half);
                    degrees = (float) Math.toDegrees(Math.atan2(dy, dx)
                            - Math.atan2(bitmap.getHeight(), bitmap.getWidth()));
                    updateMatrix();
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                mode = 0;
                return true;
        }
    }

    private static boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= CORNER;
    }
}
