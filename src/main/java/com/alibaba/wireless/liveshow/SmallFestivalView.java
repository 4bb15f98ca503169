/*
 * Shows a small festival price banner made of a stretched background picture, a start-time line
 * with an optional leading icon, and a caption line. Every constructor inflates the layout and
 * caches the three children once. bind fills them from a price config plus caption text, or hides
 * the whole view when there is no config.
 */
package com.alibaba.wireless.liveshow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.widget.LeadingImgTextView;

import java.util.ArrayList;
import java.util.List;

public class SmallFestivalView extends FrameLayout {

    public LstImageView backgroundImage;
    public LeadingImgTextView firstContent;
    public TextView secondContent;

    public SmallFestivalView(Context context) {
        super(context);
        initViews();
    }

    public SmallFestivalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallFestivalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this frame and caches the children; the null checks in bind let it cope with a
     * layout that lacks any of these ids.
     */
    public final void initViews() {
        View root = inflate(getContext(), R.layout.live_show_small_festival_view, this);
        backgroundImage = root.findViewById(R.id.festival_bg);
        firstContent = root.findViewById(R.id.festival_first_content);
        secondContent = root.findViewById(R.id.festival_second_content);
    }

    /**
     * A null config hides the view and leaves its children as they were.
     */
    public void bind(Offer.PreviewPriceConfig config, String text) {
        if (config == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // With an empty background URL the image view is not touched, so it keeps whatever an
        // earlier bind set.
        if (backgroundImage != null && !TextUtils.isEmpty(config.backgroundPicUrl)) {
            backgroundImage.setImageUrl(config.backgroundPicUrl);
            // 拉伸
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Holds zero or one URL: the symbol icon when given, else nothing, so the start time shows
        // with no leading image.
        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(config.symbolPicUrl)) {
            paths.add(config.symbolPicUrl);
        }
        if (firstContent != null) {
            firstContent.setTextAndImageUrls(config.startTime, paths);
        }
        if (secondContent != null) {
            secondContent.setText(text);
        }
    }

}
