package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle, with a ring in the border colour when checked.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4f);
        ring.setColor(0xFFFF5000);
    }

    public void setBorderColor(int color) {
        ring.setColor(color);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (checked) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ring.getStrokeWidth() / 2, ring);
        }
    }
}
