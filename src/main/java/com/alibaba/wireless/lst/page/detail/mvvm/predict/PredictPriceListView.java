/*
 * Shows a predicted price with its hint, unit, an optional base-price remark and a list of summary
 * promotion activities. Child views are looked up once at construction. bind fills the texts and
 * then hands the activities to bindActivities, which fills the inner list through a ViewRecycler.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;

import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import detail.core.view.promotion.SummaryPromotionViewHolder;
import app.util3.AppContext;

import java.util.List;

import rx.functions.Func0;

public class PredictPriceListView extends FrameLayout {

    public TextView hintView;
    public TextView valueView;
    public TextView unitView;
    public TextView remarkView;
    public LinearLayout activitiesGroup;
    public LinearLayout activitiesList;

    /**
     * Created in initContentView over activitiesList, so it exists before any bind call.
     */
    public ViewRecycler<SummaryPromotionViewHolder, SummaryPromotionActivityViewModel> activitiesAdapter;

    public PredictPriceListView(@NonNull Context context) {
        super(context);
        initContentView();
    }

    public PredictPriceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public PredictPriceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    public void initContentView() {
        // With a non-null root the inflated layout is attached to this view and the root is
        // returned, so rootView is this view itself.
        View rootView = FrameLayout.inflate(getContext(), R.layout.layout_predict_price_list_view, this);

        hintView = rootView.findViewById(R.id.predict_price_hint);
        valueView = rootView.findViewById(R.id.predict_price_value);
        unitView = rootView.findViewById(R.id.predict_price_unit);
        remarkView = rootView.findViewById(R.id.predict_price_remark);
        activitiesGroup = rootView.findViewById(R.id.predict_price_floor_activities_group);
        activitiesList = rootView.findViewById(R.id.predict_price_floor_activities);

        activitiesAdapter = new ViewRecycler<>(activitiesList);
    }

    public final void bindActivities(List<SummaryPromotionActivityViewModel> activities, String feeAfterPromotion) {

        // An empty activity list hides the whole activities group; the list's existing item views
        // are left as they were, just not seen.
        if (CollectionUtils.sizeOf(activities) == 0) {
            activitiesGroup.setVisibility(View.GONE);
        } else {
            activitiesGroup.setVisibility(View.VISIBLE);

            // The group background is gray when there is no after-promotion fee text and white
            // when there is.
            activitiesGroup.setBackgroundColor(TextUtils.isEmpty(feeAfterPromotion) ?
                    ContextCompat.getColor(activitiesGroup.getContext(), R.color.detail_predict_gray_bg) :
                    ContextCompat.getColor(activitiesGroup.getContext(), R.color.white));

            activitiesAdapter.updateItems(new Func0<SummaryPromotionViewHolder>() {
                @Override
                public SummaryPromotionViewHolder call() {
                    // Each new holder's root is inflated with activitiesGroup as parent only for
                    // its layout params and is not attached here.
                    RelativeLayout root = (RelativeLayout) LayoutInflater.from(activitiesGroup.getContext())
                            .inflate(R.layout.layout_promotion_activity_summary,
                                    activitiesGroup, false);
                    return new SummaryPromotionViewHolder(root);
                }
            }, activities);

        }

    }

    public void bind(String hint, String value, String unit,
                     String baseValue, String baseName,
                     List<SummaryPromotionActivityViewModel> activities,
                     String feeAfterPromotion) {
        hintView.setText(hint);
        valueView.setText(value);
        // The unit always gets a leading slash, e.g. "box" shows as "/box"; a null unit shows
        // "/null" through string concatenation.
        unitView.setText("/" + unit);

        // The remark appears only when both base value and base name are non-empty, formatted with
        // the name first and the value second.
        if (!TextUtils.isEmpty(baseValue) && !TextUtils.isEmpty(baseName)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(AppContext.getApplication().getString(R.string.detail_predict_base_price_info,
                    baseName,
                    baseValue));
        } else {
            remarkView.setVisibility(View.GONE);
        }

        bindActivities(activities, feeAfterPromotion);
    }

}
