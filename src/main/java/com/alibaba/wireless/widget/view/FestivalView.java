package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;

/**
 * Festival price strip on an offer card: a stretched background image, a first line with an
 * optional leading symbol and the start time, and a second line of price text. A model that is
 * not enabled hides the strip.
 */
public class FestivalView extends FrameLayout {

    public ImageView backgroundImage;
    public ImageView iconImage;
    public TextView firstText;
    public TextView secondText;

    public FestivalView(Context context) {
        this(context, null);
    }

    public FestivalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FestivalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout firstLine = new LinearLayout(context);
        firstLine.setOrientation(LinearLayout.HORIZONTAL);
        firstLine.setGravity(Gravity.CENTER_VERTICAL);
        iconImage = new ImageView(context);
        firstText = new TextView(context);
        firstLine.addView(iconImage);
        firstLine.addView(firstText);
        secondText = new TextView(context);
        lines.addView(firstLine);
        lines.addView(secondText);
        addView(lines, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bind(Model model) {
        if (model == null || !model.enable) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(model.imgUrl)) {
            Phenix.instance().load(model.imgUrl).into(backgroundImage);
        } else {
            backgroundImage.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(model.iconUrl)) {
            iconImage.setVisibility(GONE);
        } else {
            iconImage.setVisibility(VISIBLE);
            Phenix.instance().load(model.iconUrl).into(iconImage);
        }
        firstText.setText(model.firstText);
        secondText.setText(model.secondText);
    }

    public static class Model {
        public boolean enable;
        public String firstText;
        public String secondText;
        public String imgUrl;
        public String iconUrl;
    }
}
