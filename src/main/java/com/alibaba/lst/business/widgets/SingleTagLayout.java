/*
 * Shows at most one tag described by a TagStyle, and hides itself when given none. bind clears the
 * previous child every time. It builds a bordered TagView for type TEXT or an inflated coupon
 * label for CUSTOM_COUPON. Any other type leaves the layout visible but empty.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.segments.R;

import app.util3.ScreenUtil2;

public class SingleTagLayout extends FrameLayout {

    public SingleTagLayout(@NonNull Context context) {
        this(context, null);
    }

    public SingleTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(TagStyle tag) {
        removeAllViews();
        if (tag == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        TagView tagView = null;
        // For text tags the colors from the tag apply when they parse and fixed defaults apply
        // otherwise. backgroundColor sets the border stroke, not a fill.
        if(TextUtils.equals("TEXT",tag.type)){
            tagView = new TagView(getContext());
            AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
            // invalid colors fall back to the default palette
            if(!TextUtils.isEmpty(tag.textColor)){
                // Color.parseColor throws on a string it cannot parse, so bad input falls back to
                // the default color instead of crashing.
                try{
                    tagView.setTextColor(Color.parseColor(tag.textColor));
                }catch (Exception e){
                    tagView.setTextColor(Color.parseColor("#F26549"));
                }
            }else{
                tagView.setTextColor(Color.parseColor("#F26549"));
            }
            if(!TextUtils.isEmpty(tag.backgroundColor)){
                try{
                    builder.setStrokeColor(Color.parseColor(tag.backgroundColor));
                }catch (Exception e){
                    builder.setStrokeColor(Color.parseColor("#FA9C89"));
                }
            }else {
                builder.setStrokeColor(Color.parseColor("#FA9C89"));
            }
            // Half-dp border with 2dp rounded corners.
            builder.setStrokeWidth(ScreenUtil2.dpToPxFloat(0.5f));
            builder.setCornerRadius((float) ScreenUtil2.dpToPx(2));
            builder.setStateful(false);
            // textSize is read as sp, so the default of 10 gives a 10sp label.
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,tag.textSize);
            tagView.setPadding(ScreenUtil2.dpToPx(3),0,ScreenUtil2.dpToPx(3),0);
            tagView.setBackgroundDrawable(builder.buildDrawable(getContext()));
            }else if(TextUtils.equals("CUSTOM_COUPON",tag.type)){
            // Inflated with this layout as parent so it gets layout params, but not attached, then
            // added explicitly below.
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
            customView.setTag(tag)    ;
            customView.findViewById(R.id.label_predict_coupon_hint).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.label_predict_coupon_divider).setVisibility(View.VISIBLE);
            ((TextView)customView.findViewById(R.id.label_predict_text)).setText(tag.text);
            addView(customView);
        }
        // The coupon branch adds its own view, so tagView is non-null only for TEXT.
        if(tagView != null){
            addView(tagView);
            tagView.setTag(tag);
            tagView.setText(tag.text);
        }
    }

    public static class TagStyle {
        /**
         * With these defaults, a TagStyle that sets only its text renders as a 10sp text tag in
         * the default colors.
         */
        public String type = "TEXT";
        public String text;
        public long textSize = 10;
        public String textColor;
        public String backgroundColor;
    }

}
