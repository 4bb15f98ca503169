/*
 * A button whose background comes from styled attributes. A drawable supplied in XML wins;
 * otherwise ButtonDrawableBuilder builds a StateListDrawable of rounded GradientDrawables for the
 * disabled, pressed and default states. Colours left at white count as unset and are replaced by
 * theme colour resources, and an unset pressed colour is derived from the normal colour. onMeasure
 * widens the button to a minimum width read from the same attributes.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.wireless.widget.R;

import app.profile.home.ColorUtils;

public class AButton extends AppCompatButton {
    /**
     * Pixel width from minButtonWidth, or -1 when the attribute is absent, which turns off the
     * check in onMeasure.
     */
    public int minWidth;
    /**
     * Held only for callers through getType and setType.
     */
    public String type;

    public AButton(Context context) {
        this(context, null, 0);
    }

    public AButton(Context context, AttributeSet attrs) {
        // The default style attribute lets a theme supply AButton attributes to every button
        // inflated from XML.
        this(context, attrs, R.attr.aButtonStyle);
    }

    public AButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AButton, defStyleAttr, 0);
        // Also sets minWidth as a side effect, and it must run before recycle because it reads
        // from the array.
        setBackgroundDrawable(buildBackgroundDrawableRound(typedArray));
        typedArray.recycle();
    }

    public Drawable buildBackgroundDrawableRound(TypedArray typedArray) {
        float radius = typedArray.getDimension(R.styleable.AButton_radius, 0);
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeWidth, 0);
        // The white defaults match the builder's unset sentinel, so missing colour attributes fall
        // through to the resource colours.
        int strokeColor = typedArray.getColor(R.styleable.AButton_strokeColor, Color.WHITE);
        int strokeDisabledWidth = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeDisabledWidth, 0);
        int strokeDisabledColor = typedArray.getColor(R.styleable.AButton_strokeDisabledColor, Color.WHITE);
        int backgroundDisabled = typedArray.getColor(R.styleable.AButton_backgroundDisabled, Color.WHITE);
        int backgroundNormal = typedArray.getColor(R.styleable.AButton_backgroundNormal, Color.WHITE);
        int backgroundPressed = typedArray.getColor(R.styleable.AButton_backgroundPressed, Color.WHITE);
        Drawable drawable = typedArray.getDrawable(R.styleable.AButton_backgroundDrawable);
        int textPressed = typedArray.getColor(R.styleable.AButton_textPressed, Color.WHITE);
        int textNormal = typedArray.getColor(R.styleable.AButton_textNormal, Color.WHITE);
        int textDisabled = typedArray.getColor(R.styleable.AButton_textDisabled, Color.WHITE);
        // Defaults to true. When false, only the catch-all default drawable is added, so the
        // button looks the same when disabled or pressed.
        boolean stateful = typedArray.getBoolean(R.styleable.AButton_stateful, true);
        minWidth = typedArray.getDimensionPixelOffset(R.styleable.AButton_minButtonWidth, -1);

        if (drawable != null) {
            return drawable;
        } else {
            return new ButtonDrawableBuilder()
                    .setCornerRadius(radius)
                    .setNormalColor(backgroundNormal)
                    .setPressedColor(backgroundPressed)
                    .setDisabledColor(backgroundDisabled)
                    .setStrokeWidth(strokeWidth)
                    .setStrokeColor(strokeColor)
                    .setDisabledStrokeWidth(strokeDisabledWidth)
                    .setDisabledStrokeColor(strokeDisabledColor)
                    .setStateful(stateful)
                    .buildDrawable(getContext());
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The second pass forces the width exactly. For example, text measuring 120px with
        // minWidth 200 becomes 200 wide, while a button already 250 wide stays 250.
        if (minWidth > 0 && minWidth > getMeasuredWidth()) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec
            );
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Fields hold raw values until buildDrawable resolves them. White means unset for every
     * colour.
     */
    public static class ButtonDrawableBuilder {
        public float cornerRadius;
        public int normalColor = Color.WHITE;
        public int pressedColor = Color.WHITE;
        public int disabledColor = Color.WHITE;
        public int strokeWidth;
        public int strokeColor = Color.WHITE;
        public int disabledStrokeColor = Color.WHITE;
        public int disabledStrokeWidth = Color.WHITE;

        public boolean stateful;

        public ButtonDrawableBuilder setDisabledColor(int disabledColor) {
            this.disabledColor = disabledColor;
            return this;
        }

        public ButtonDrawableBuilder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public ButtonDrawableBuilder setPressedColor(int pressedColor) {
            this.pressedColor = pressedColor;
            return this;
        }

        public ButtonDrawableBuilder setDisabledStrokeColor(int disabledStrokeColor) {
            this.disabledStrokeColor = disabledStrokeColor;
            return this;
        }

        public ButtonDrawableBuilder setDisabledStrokeWidth(int disabledStrokeWidth) {
            this.disabledStrokeWidth = disabledStrokeWidth;
            return this;
        }

        public ButtonDrawableBuilder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public ButtonDrawableBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public ButtonDrawableBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ButtonDrawableBuilder setStateful(boolean stateful) {
            this.stateful = stateful;
            return this;
        }

        /**
         * Returns value unless it equals Color.WHITE. Because white is the unset sentinel, an
         * explicitly chosen white also gets the fallback. The context is not read.
         */
        public final int valueOrFallback(Context context, int value, int fallback) {
            if (value == Color.WHITE) {
                return fallback;
            } else {
                return value;
            }
        }

        /**
         * Loads the fallback resource colour even when value ends up being used.
         */
        public final int resolveColorRes(Context context, int value, @ColorRes int fallback) {
            return valueOrFallback(context, value, context.getResources().getColor(fallback));
        }

        public Drawable buildDrawable(Context context) {


            // The chained assignments write the resolved colours back into the fields, so a second
            // buildDrawable on the same builder starts from resolved values.
            int disabledBgColor = disabledColor = resolveColorRes(context, disabledColor, R.color.color_standard_N1_3);
            int normalBgColor = normalColor = resolveColorRes(context, normalColor, R.color.color_standard_N1_1);
            // A white pressedColor is replaced by deriveColor of the already-resolved normal
            // colour. If that still yields white, the normal background colour is used. For
            // example, with both pressed and normal left at white, the result is deriveColor of
            // the N1_1 resource colour.
            int pressedBgColor = pressedColor = valueOrFallback(
                    context,
                    pressedColor = (pressedColor == Color.WHITE) ? ColorUtils.deriveColor(normalColor) : pressedColor,
                    normalBgColor
            );

            StateListDrawable drawable = new StateListDrawable();

            // disabled
            GradientDrawable disabledDrawable = new GradientDrawable();
            disabledDrawable.setColor(disabledBgColor);
            disabledDrawable.setCornerRadius(cornerRadius);
            // The disabled stroke is drawn and its colour resolved only when its width is
            // positive.
            if (disabledStrokeWidth > 0) {
                int disabledStrokeColor = this.disabledStrokeColor =
                        resolveColorRes(context, this.disabledStrokeColor, R.color.color_standard_N1_5);
                disabledDrawable.setStroke(disabledStrokeWidth, disabledStrokeColor);
            }

            // normal and pressed
            if (strokeWidth > 0) {
                // Resolved only when a stroke will be drawn. The same width and colour are used
                // for both the normal and the pressed states.
                strokeColor = resolveColorRes(context, strokeColor, R.color.color_standard_F2_2);
            }

            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setCornerRadius(cornerRadius);
            normalDrawable.setColor(normalBgColor);
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setCornerRadius(cornerRadius);
            pressedDrawable.setColor(pressedBgColor);

            if (strokeWidth > 0) {
                pressedDrawable.setStroke(strokeWidth, strokeColor);
                normalDrawable.setStroke(strokeWidth, strokeColor);
            }

            // StateListDrawable uses the first entry that matches. Because disabled comes before
            // pressed, a disabled button that is touched keeps its disabled look.
            if (stateful) {
                drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }

            // An empty state set matches every state, so it must be added last or it would hide
            // the entries after it.
            drawable.addState(new int[]{}, normalDrawable);

            return drawable;
        }
    }
}
