/*
 * Shows one line of name–value feature pairs, cut down to as many whole pairs as fit the width it
 * is measured at. setFeatures stores the list and requests layout. Each onMeasure pass rebuilds
 * the styled text in the shared SpannableBuilder and measures every growing prefix on the hidden
 * measureView. It keeps the last prefix that fit and then runs the normal TextView measurement on
 * it.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.wireless.lst.segments.R;

import app.util2.CollectionUtils;
import shared.core.foundation.view.dimension.DimensionUtils;
import app.util3.SpannableBuilder;

import java.util.List;

public class FeatureTextView extends AppCompatTextView {

    // off-screen view used to check whether the built text still fits
    public TextView measureView;
    /**
     * Set through setFeatures and read again on every measure pass.
     */
    public List<Feature> features;
    public final SpannableBuilder textBuilder;

    public FeatureTextView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public FeatureTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureView = new TextView(getContext());
        measureView.setTextSize(DimensionUtils.spToPx(getContext(), 11));
        textBuilder = new SpannableBuilder();
        measureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        SpannableString result = null;
        // The builder is reused across passes, so it must be cleared here or the new text would be
        // appended after the previous pass's text.
        textBuilder.clear();
        // append features one by one until the text no longer fits the available width
        for (int i = 0; i < CollectionUtils.sizeOf(features); i++) {
            if (i > 0) {
                // The separator goes in before the pair and counts toward the width check, so a
                // pair only fits together with its leading separator.
                textBuilder.append("  |  ", new TextAppearanceSpan(getContext(), R.style.Text11_Color9));
            }
            Feature feature = features.get(i);
            // A pair missing its name or its value adds no text of its own.
            if (!TextUtils.isEmpty(feature.name) && !TextUtils.isEmpty(feature.value)) {
                textBuilder.append(feature.name + "：", new TextAppearanceSpan(getContext(), R.style.Text11_Color9));
                textBuilder.append(" " + feature.value, new TextAppearanceSpan(getContext(), R.style.Text11_Color3));
                SpannableString temp = textBuilder.build();
                measureView.setText(temp);
                // Unspecified specs make the measure view report the text's natural width instead
                // of a width clipped to some bound.
                measureView.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Stops at the first pair that overflows, so shorter pairs after it are never
                // tried. Example: width 300, the first pair is 120 wide, and the separator plus
                // second pair bring it to 320, so only the first pair is shown.
                if (measureView.getMeasuredWidth() > width) {
                    break;
                }
                result = textBuilder.build();
            }
        }
        // If even the first pair overflows, or no pair has both a name and a value, result stays
        // null and the view shows no text.
        setText(result);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setFeatures(List<Feature> features) {
        this.features = features;
        requestLayout();
    }
}
