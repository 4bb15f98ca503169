/*
 * A button whose background is a StateListDrawable built from AButton styled attributes, with an
 * optional minimum width applied during measuring. The three-argument constructor reads the
 * attributes and passes them to buildBackgroundDrawableRound, which copies them into a
 * BackgroundBuilder and asks it for the drawable. That method also stores minButtonWidth, which
 * onMeasure reads later. In every colour slot the value -1 means "not set", and buildDrawable
 * replaces it with a colour resource or a derived colour.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.wireless.lst.turbox.R;

import app.common.foundation.ColorUtils;

/**
 * Button with background drawable
 */
public class AButton extends AppCompatButton {

    /**
     * Minimum width in pixels. It is -1 when the attribute is absent, and any value of zero or
     * less turns off the check in onMeasure.
     */
    public int minButtonWidth;

    public AButton(Context context) {
        this(context, null, 0);
    }

    public AButton(Context context, AttributeSet attrs) {
        // Falls back to the aButtonStyle theme attribute, so a theme can style every AButton
        // inflated from XML.
        this(context, attrs, R.attr.aButtonStyle);
    }

    public AButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AButton, defStyleAttr, 0);

        // Built while the TypedArray is still open, so recycle must come after this call.
        setBackgroundDrawable(buildBackgroundDrawableRound(a));

        a.recycle();
    }

    /**
     * Reads colours with -1 as the unset marker and sizes with 0 as the default, then delegates to
     * BackgroundBuilder. A colour is a signed int, so opaque white (0xFFFFFFFF) equals -1 and is
     * handled here as unset.
     */
    public Drawable buildBackgroundDrawableRound(TypedArray a) {

        float radius = a.getDimension(R.styleable.AButton_radius, 0);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.AButton_strokeWidth, 0);
        int strokeColor = a.getColor(R.styleable.AButton_strokeColor, -1);
        int strokeDisabledWidth = a.getDimensionPixelSize(R.styleable.AButton_strokeDisabledWidth, 0);
        int strokeDisabledColor = a.getColor(R.styleable.AButton_strokeDisabledColor, -1);

        int backgroundDisabled = a.getColor(R.styleable.AButton_backgroundDisabled, -1);
        int backgroundNormal = a.getColor(R.styleable.AButton_backgroundNormal, -1);
        int backgroundPressed = a.getColor(R.styleable.AButton_backgroundPressed, -1);

        int textPressed = a.getColor(R.styleable.AButton_textPressed, -1);
        int textNormal = a.getColor(R.styleable.AButton_textNormal, -1);
        int textDisabled = a.getColor(R.styleable.AButton_textDisabled, -1);

        boolean stateful = a.getBoolean(R.styleable.AButton_stateful, true);

        // Stored on the view rather than on the drawable, because onMeasure needs it.
        minButtonWidth = a.getDimensionPixelOffset(R.styleable.AButton_minButtonWidth, -1);

        BackgroundBuilder b = new BackgroundBuilder();
        b.setCornerRadius(radius);
        b.setBackgroundNormal(backgroundNormal);
        b.setBackgroundPressed(backgroundPressed);
        b.setBackgroundDisabled(backgroundDisabled);
        b.setStrokeWidth(strokeWidth);
        b.setStrokeColor(strokeColor);
        b.setStrokeDisabledWidth(strokeDisabledWidth);
        b.setStrokeDisabledColor(strokeDisabledColor);
        b.setStateful(stateful);

        return b.buildDrawable(getContext());
    }

    /**
     * Mutable builder for a rounded, optionally stroked background with disabled, pressed and
     * normal states. buildDrawable fills colours left at -1 with defaults and writes the resolved
     * colours back into these fields. A second build from the same builder therefore keeps the
     * first build's resolved values.
     */
    public static class BackgroundBuilder {
        public int backgroundNormal;
        public int backgroundPressed;
        public int backgroundDisabled;

        public int strokeColor;
        public int strokeWidth;
        public int strokeDisabledColor;
        public int strokeDisabledWidth;
        public float cornerRadius;

        public boolean stateful;

        /**
         * strokeWidth and cornerRadius start at 0, so without their setters the shape has square
         * corners and no normal stroke.
         */
        public BackgroundBuilder() {
            backgroundNormal = -1;
            backgroundPressed = -1;
            strokeColor = -1;
            strokeDisabledColor = -1;
            strokeDisabledWidth = -1;
            backgroundDisabled = -1;
        }

        public BackgroundBuilder setBackgroundDisabled(int backgroundDisabled) {
            this.backgroundDisabled = backgroundDisabled;
            return this;
        }

        public BackgroundBuilder setBackgroundNormal(int backgroundNormal) {
            this.backgroundNormal = backgroundNormal;
            return this;
        }

        public BackgroundBuilder setBackgroundPressed(int backgroundPressed) {
            this.backgroundPressed = backgroundPressed;
            return this;
        }

        public BackgroundBuilder setStrokeDisabledColor(int strokeDisabledColor) {
            this.strokeDisabledColor = strokeDisabledColor;
            return this;
        }

        public BackgroundBuilder setStrokeDisabledWidth(int strokeDisabledWidth) {
            this.strokeDisabledWidth = strokeDisabledWidth;
            return this;
        }

        public BackgroundBuilder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public BackgroundBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public BackgroundBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BackgroundBuilder setStateful(boolean stateful) {
            this.stateful = stateful;
            return this;
        }

        /**
         * Returns def only for the -1 marker; context is not used.
         */
        public final int pickColor(Context context, int color, int def) {
            return color == -1 ? def : color;
        }

        /**
         * The fallback resource colour is looked up even when color is already set.
         */
        public final int resolveColor(Context context, int color, @ColorRes int res) {
            return pickColor(context, color, context.getResources().getColor(res));
        }

        public Drawable buildDrawable(Context context) {
            final StateListDrawable backgroundDrawable = new StateListDrawable();

            GradientDrawable drawableDisabled = new GradientDrawable();
            // The disabled shape gets grey defaults and takes a border only from the separate
            // disabled stroke width.
            backgroundDisabled = resolveColor(context, backgroundDisabled, R.color.color_standard_N1_3);
            drawableDisabled.setColor(backgroundDisabled);
            drawableDisabled.setCornerRadius(cornerRadius);
            if (strokeDisabledWidth > 0) {
                strokeDisabledColor = resolveColor(context, strokeDisabledColor, R.color.color_standard_N1_5);
                drawableDisabled.setStroke(strokeDisabledWidth, strokeDisabledColor);
            }
            // Resolved here, but applied to the normal and pressed shapes further down.
            if (strokeWidth > 0) {
                strokeColor = resolveColor(context, strokeColor, R.color.color_standard_F2_2);
            }

            GradientDrawable drawableNormal = new GradientDrawable();
            drawableNormal.setCornerRadius(cornerRadius);
            backgroundNormal = resolveColor(context, backgroundNormal, R.color.color_standard_N1_1);
            drawableNormal.setColor(backgroundNormal);

            GradientDrawable drawablePressed = new GradientDrawable();
            drawablePressed.setCornerRadius(cornerRadius);
            // With no pressed colour, one is derived from the normal colour. If that still yields
            // -1, the next line falls back to the normal colour, and pressing then shows no
            // change.
            if (backgroundPressed == -1) {
                backgroundPressed = ColorUtils.deriveColor(backgroundNormal);
            }
            backgroundPressed = pickColor(context, backgroundPressed, backgroundNormal);
            drawablePressed.setColor(backgroundPressed);
            if (strokeWidth > 0) {
                drawablePressed.setStroke(strokeWidth, strokeColor);
                drawableNormal.setStroke(strokeWidth, strokeColor);
            }

            // StateListDrawable uses the first entry whose state set matches. Disabled is listed
            // before pressed, so a disabled button shows no press. The empty catch-all set must
            // come last. When stateful is false, only the normal shape is registered and it shows
            // in every state.
            if (stateful) {
                backgroundDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
                backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
            }
            backgroundDrawable.addState(new int[0], drawableNormal);

            return backgroundDrawable;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures once normally. Only when the result is narrower than minButtonWidth does it
        // measure again with that width forced exactly, keeping the original height spec. Example:
        // with minButtonWidth 200, a natural width of 150 gets a second pass at exactly 200, while
        // a natural width of 240 is kept.
        if (minButtonWidth > 0 && minButtonWidth > getMeasuredWidth()) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(minButtonWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
