/*
 * Turns a list of tag items into child views and arranges them left to right in rows. bind()
 * clears the children and adds one view per recognised tag type, either inflated from a layout or,
 * for custom tags, a TagView styled in code. onMeasure() measures each child at a fixed 16dp
 * height and hides any child wider than the layout. It then totals row widths and heights, using
 * the same multiline, horizontalGap and verticalGap fields that onLayout() reads. onLayout()
 * places the children from their measured sizes, wrapping to a new row in multiline mode or, in
 * single-line mode, stopping at the first child that does not fit and calling cutOffListener.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.segments.R;

import app.util2.CollectionUtils;
import app.display.DimensionUtils;
import app.util3.ScreenUtil2;

import java.util.List;

public class TagsLayout extends ViewGroup {

    /**
     * When false, only one row is shown and children that overflow it are dropped from layout.
     * When true, overflowing children wrap onto further rows.
     */
    public boolean multiline = false;
    /**
     * When true, onMeasure reports the widest row's width instead of the full width offered by the
     * parent.
     */
    public boolean widthWrapContent;
    /**
     * Notified from onLayout whenever a child does not fit in single-line mode, so it can fire on
     * every layout pass.
     */
    public CutOffListener cutOffListener;
    public int verticalGap;
    public int horizontalGap;

    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both gaps come from the TagsLayout XML attributes and default to the dp6 dimension
        // resource when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        int indexHorizontalGap = R.styleable.TagsLayout_horizontalGap;
        int indexVerticalGap = R.styleable.TagsLayout_verticalGap;
        horizontalGap = typedArray.getDimensionPixelSize(indexHorizontalGap, context.getResources().getDimensionPixelOffset(R.dimen.dp6));
        verticalGap = typedArray.getDimensionPixelSize(indexVerticalGap, context.getResources().getDimensionPixelOffset(R.dimen.dp6));

        typedArray.recycle();
    }

    public void setMultiline(boolean multi) {
        multiline = multi;
        requestLayout();
    }

    /**
     * Unlike setMultiline, this requests no relayout, so it only takes effect at the next measure
     * pass.
     */
    public void setWidthWrapContent(boolean widthWrapContent) {
        this.widthWrapContent = widthWrapContent;
    }

    public void setCutOffListener(CutOffListener cutOffListener) {
        this.cutOffListener = cutOffListener;
    }

    /**
     * Rebuilds all children from items. A null item, an unrecognised tag type, or a custom/TEXT
     * item without a style adds no view. The predict types add their own inflated view directly
     * rather than going through v.
     */
    public void bind(List<? extends TagItem> items) {
        removeAllViews();

        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        final int size = CollectionUtils.sizeOf(items);
        for (int i = 0; i < size; i++) {
            TagItem item = items.get(i);
            Button v = null;
            if (item != null) {
                if (TextUtils.equals("normal", item.getTagType())) {
                    v = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_normal, this, false);
                } else if (TextUtils.equals("coupon", item.getTagType())) {
                    v = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_coupon, this, false);
                } else if (TextUtils.equals("lstdszk", item.getTagType()) || TextUtils.equals("promotion", item.getTagType())) {
                    v = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_promotion, this, false);
                } else if (TextUtils.equals("highlight", item.getTagType())) {
                    v = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_highlight, this, false);
                } else if (TextUtils.equals("custom", item.getTagType()) || TextUtils.equals("TEXT", item.getTagType())) {

                    TagStyle style = item.getStyle();
                    if (style == null) {
                        continue;
                    }

                    // Custom tags are built in code from the supplied style.
                    TagView temp = new TagView(getContext());
                    AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
                    // A style type of "coupon" uses the TagView's coupon background and skips all
                    // the colour, border, text size and padding settings below.
                    if ("coupon".equals(style.type)) {
                        temp.setCouponBackground();
                    } else {
                        if (isColor(style.backgroundColor)) {
                            // A missing or malformed colour string is skipped, leaving the
                            // default colour.
                            builder.setNormalColor(Color.parseColor(style.backgroundColor));
                        }
                        if (isColor(style.textColor)) {
                            temp.setTextColor(Color.parseColor(style.textColor));
                        }

                        // Any non-null border string turns on a 0.5dp stroke drawn in the text
                        // colour. borderWidth is parsed as the corner radius, so a non-numeric
                        // value throws NumberFormatException out of bind.
                        if (style.border != null) {
                            builder.setStrokeWidth(ScreenUtil2.dpToPx(0.5f));
                            if (isColor(style.textColor)) {
                                builder.setStrokeColor(Color.parseColor(style.textColor));
                            }
                            if (style.borderWidth != null) {
                                builder.setCornerRadius(Float.parseFloat(style.borderWidth));
                            }
                        }

                        builder.setStateful(false);
                        temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        temp.setPadding(ScreenUtil2.dpToPx(3), 0, ScreenUtil2.dpToPx(3), 0);
                        temp.setBackgroundDrawable(builder.buildDrawable(getContext()));
                    }
                    v = temp;

                } else if (TextUtils.equals("predict_activity", item.getTagType())) {
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                    convertView.setTag(item);
                    // The predict_activity layout hides the coupon hint and divider, while the
                    // predict_coupon branch below shows them. The same layout is used for both.
                    convertView.findViewById(R.id.label_predict_coupon_hint).setVisibility(View.GONE);
                    convertView.findViewById(R.id.label_predict_coupon_divider).setVisibility(View.GONE);
                    ((TextView)convertView.findViewById(R.id.label_predict_text)).setText(item.getTagName());
                    addView(convertView);
                } else if (TextUtils.equals("predict_coupon", item.getTagType()) || TextUtils.equals("CUSTOM_COUPON", item.getTagType())) {
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                    convertView.setTag(item);
                    convertView.findViewById(R.id.label_predict_coupon_hint).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.label_predict_coupon_divider).setVisibility(View.VISIBLE);
                    ((TextView)convertView.findViewById(R.id.label_predict_text)).setText(item.getTagName());
                    addView(convertView);
                }

                // v is set only by the TagView branches. Those views get their tag object and text
                // here, after being added.
                if (v != null) {
                    addView(v);
                    v.setTag(item);
                    v.setText(item.getTagName());
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout coordinates are relative to this view and start at 0,0. currentWidth is the x
        // position of the next child and currentHeight is the top of the current row.
        int currentWidth = 0;
        int currentHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeiht = child.getMeasuredHeight();
            // Children that were never measured in this pass, or were set GONE and measured to 0x0
            // in onMeasure, have zero size and are skipped.
            if (childMeasuredWidth == 0 || childMeasuredHeiht == 0) {
                continue;
            }

            if (currentWidth + childMeasuredWidth > getMeasuredWidth()) {
                if (multiline) {
                    // Wrap to the start of the next row.
                    currentWidth = 0;
                    // On a wrap, the new row's top moves down by the wrapping child's own height
                    // plus verticalGap.
                    currentHeight += child.getMeasuredHeight() + verticalGap;
                    child.layout(currentWidth, currentHeight, currentWidth + child.getMeasuredWidth(), currentHeight + child.getMeasuredHeight());
                    currentWidth += child.getMeasuredWidth() + horizontalGap;
                } else {
                    if (cutOffListener != null) {
                        cutOffListener.onCutOff();
                    }
                    break;
                }
            } else {
                child.layout(currentWidth, currentHeight, currentWidth + child.getMeasuredWidth(), currentHeight + child.getMeasuredHeight());
                currentWidth += child.getMeasuredWidth() + horizontalGap;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In single-line mode the loop breaks at the first child that does not fit, so later
        // children are not measured in this pass.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width available, the layout reports 0x0 and measures no children.
        if (sizeWidth <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int totalWidth = 0;
        int totalHeight = 0;
        int maxWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // Visibility is reset first because an earlier pass may have hidden a child that now
            // fits.
            child.setVisibility(VISIBLE);

            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(getContext(), 16), MeasureSpec.EXACTLY));

            // A tag wider than the whole layout is hidden.
            if (child.getMeasuredWidth() > sizeWidth) {
                child.setVisibility(GONE);
                // Measuring the hidden child to 0x0 makes onLayout skip it.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }

            // Worked example with sizeWidth 100, gap 6, child height 16 and widths 40, 40, 30 in
            // multiline mode. The first child gives height 22 and width 46, and the second gives
            // width 92. The third overflows (122), so height becomes 44, width 36 and maxWidth
            // stays 92.
            if (totalWidth + child.getMeasuredWidth() > sizeWidth) {
                if (multiline) {
                    totalHeight += child.getMeasuredHeight() + verticalGap;
                    totalWidth = child.getMeasuredWidth() + horizontalGap;
                } else {
                    break;
                }
            } else {

                // Only the first row adds its height here, since totalWidth is zero just once.
                // Each later row adds its height when it wraps in the branch above.
                if (totalWidth == 0) {
                    totalHeight += child.getMeasuredHeight() + verticalGap;
                }

                totalWidth += child.getMeasuredWidth() + horizontalGap;
            }
            maxWidth = Math.max(maxWidth, totalWidth);
        }

        // Drop the trailing gap added after the last item.
        if (sizeWidth > 0 && totalWidth > 0 && widthWrapContent) {
            // In the example, width 92 minus the 6 gap gives 86.
            sizeWidth = maxWidth - horizontalGap;
        }

        if (totalHeight > 0) {
            // The example's height of 44 loses the final row's gap and becomes 38.
            totalHeight -= verticalGap;
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The value is in pixels, and no relayout is requested.
     */
    public void setHorizontalGap(int px) {
        horizontalGap = px;
    }

    public void setVerticalGap(int px) {
        verticalGap = px;
    }

    /**
     * A null or unrecognised string makes parseColor throw, and the exception is caught, so
     * callers can call parseColor again without a try block.
     */
    private static boolean isColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Because getStyle returns null, subclasses with a custom or TEXT type produce no view unless
     * they override it. setTagType ignores its argument.
     */
    public static abstract class BaseTagItem implements TagItem {

        @Override
        public TagStyle getStyle() {
            return null;
        }

        public void setTagType(String type) {

        }
    }

    public interface TagItem {

        String getTagName();

        String getTagType();

        TagStyle getStyle();

    }

    public interface CutOffListener {
        void onCutOff();
    }

    /**
     * Colour strings must be in a format Color.parseColor accepts. border is only checked for
     * being non-null, and borderWidth holds a number used as the corner radius.
     */
    public static class TagStyle {
        public String type;
        public String backgroundColor;
        public String textColor;
        public String border;
        public String borderWidth;
    }
}
