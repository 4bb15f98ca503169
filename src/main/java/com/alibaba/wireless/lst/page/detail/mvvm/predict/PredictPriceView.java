/*
 * Shows a predicted price with hint, unit, an optional base-price remark and a row of tags built
 * from the price's activities. bind turns each activity into a tag through createActivityTag,
 * which picks a tag type and formatted name by the activity's scene. Unknown scenes are dropped
 * through createTag. The tags row is single- or multi-line per the multiLine flag, and a "more"
 * marker becomes visible only when the tags layout reports a cut-off.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;

import app.util2.CollectionUtils;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PredictPriceView extends FrameLayout {

    /**
     * Read once when the class loads, so the application returned by AppContext must be available
     * before this class is first used.
     */
    public static final String YUAN_UNIT = AppContext.getApplication().getString(R.string.detail_yuan);

    public TextView hintView;
    public TextView valueView;
    public TextView unitView;
    public TextView remarkView;
    public TagsLayout tagsLayout;
    public View tagsMoreView;

    /**
     * Only read in bind, so a change takes effect on the next bind.
     */
    public boolean multiLine;

    public PredictPriceView(@NonNull Context context) {
        super(context);
        initContentView();
    }

    public PredictPriceView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public PredictPriceView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    public void initContentView() {
        View rootView = inflate(getContext(), R.layout.layout_predict_price_view, this);

        hintView = rootView.findViewById(R.id.predict_price_hint);
        valueView = rootView.findViewById(R.id.predict_price_value);
        unitView = rootView.findViewById(R.id.predict_price_unit);
        remarkView = rootView.findViewById(R.id.predict_price_remark);
        tagsLayout = rootView.findViewById(R.id.predict_price_tags);
        tagsMoreView = rootView.findViewById(R.id.predict_price_tags_more);
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public static TagsLayout.TagItem createActivityTag(PredictPriceModel.PredictPriceActivity predictPriceActivity) {
        // A condition type equal to the yuan unit text is passed as an empty string between
        // threshold and amount in the format arguments.
        String conditionType = YUAN_UNIT.equals(predictPriceActivity.conditionType) ?
                "" : predictPriceActivity.conditionType;

        String tagType;
        String tagName;
        // Switching on a String requires a non-null scene. Coupon scenes get the coupon tag type,
        // and the two other known scenes share the activity type, each with its own name format.
        switch (predictPriceActivity.scene) {
            case "lstcoupon":
                tagType = "predict_coupon";
                tagName = AppContext.getApplication().getString(R.string.detail_predict_tag_coupon,
                        predictPriceActivity.threshold,
                        conditionType,
                        predictPriceActivity.amount);
                break;

            case "lstmf":
                tagType = "predict_activity";
                tagName = AppContext.getApplication().getString(R.string.detail_predict_tag_lstmf,
                        predictPriceActivity.threshold,
                        conditionType,
                        predictPriceActivity.amount);
                break;

            case "lstmj":
                tagType = "predict_activity";
                tagName = AppContext.getApplication().getString(R.string.detail_predict_tag_lstmj,
                        predictPriceActivity.threshold,
                        conditionType,
                        predictPriceActivity.amount);
                break;

            default:
                // Unknown scenes leave both null, so createTag returns null and bind skips the
                // activity.
                tagType = null;
                tagName = null;
        }
        return createTag(tagType, tagName);
    }

    public void bind(String hint, String value, String unit,
                     String baseValue, String baseName,
                     List<PredictPriceModel.PredictPriceActivity> activities) {
        hintView.setText(hint);
        valueView.setText(value);
        unitView.setText("/" + unit);

        if (!TextUtils.isEmpty(baseValue) && !TextUtils.isEmpty(baseName)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(AppContext.getApplication().getString(R.string.detail_predict_base_price_info,
                    baseName,
                    baseValue));
        } else {
            remarkView.setVisibility(View.GONE);
        }

        tagsLayout.setMultiline(multiLine);
        // Reset to invisible on each bind; INVISIBLE rather than GONE keeps its space in the
        // layout.
        tagsMoreView.setVisibility(INVISIBLE);

        List<TagsLayout.TagItem> tags = new ArrayList<>();

        // The activities list is iterated directly and must be non-null.
        for (PredictPriceModel.PredictPriceActivity activity : activities) {
            TagsLayout.TagItem item = createActivityTag(activity);
            if (item != null) {
                tags.add(item);
            }
        }

        if (CollectionUtils.isEmptyCollection(tags)) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            // Set before bind so the listener is in place for any cut-off the tags layout reports
            // while or after binding these tags.
            tagsLayout.setCutOffListener(new TagsLayout.CutOffListener() {
                @Override
                public void onCutOff() {
                    tagsMoreView.setVisibility(View.VISIBLE);
                }
            });
            tagsLayout.bind(tags);
        }
    }

    public static TagsLayout.TagItem createTag(final String tagType, final String tagName) {
        // Returns null when either type or name is null or empty; otherwise an anonymous tag
        // capturing both, with no style of its own.
        return TextUtils.isEmpty(tagType) || TextUtils.isEmpty(tagName) ? null : new TagsLayout.TagItem() {
            @Override
            public String getTagType() {
                return tagType;
            }

            @Override
            public String getTagName() {
                return tagName;
            }

            @Override
            public TagsLayout.TagStyle getStyle() {
                return null;
            }
        };
    }

}
