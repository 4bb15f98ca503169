/*
 * Turns promotion activities into row models for a detail list. build walks the activities, makes
 * one view model per non-null activity, and sets each row's divider flag from its list position
 * and from the row before it. Each constructor fills the name, a time line and the item rows. An
 * isManJian activity's items collapse into one summary row; other activities get one row per item,
 * with styled text built from description templates and notes.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.segments.R;

import app.text.format.StringTemplate;
import app.util2.CollectionUtils;
import app.util3.SpannableBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailPromotionActivityViewModel {

    /**
     * Returns null rather than an empty list when the input is empty. Null entries are skipped but
     * still count toward the index, so the divider rule uses the position in the input list.
     */
    public static ArrayList<DetailPromotionActivityViewModel> build(List<PromotionActivity> promotionActivities, Context context) {
        if (CollectionUtils.isEmptyCollection(promotionActivities)) {
            return null;
        }
        ArrayList<DetailPromotionActivityViewModel> ret = new ArrayList<DetailPromotionActivityViewModel>();
        DetailPromotionActivityViewModel prevViewModel = null;
        for (int i = 0; i < promotionActivities.size(); i++) {
            PromotionActivity activity = promotionActivities.get(i);
            if (activity == null) {
                continue;
            }
            DetailPromotionActivityViewModel viewModel = new DetailPromotionActivityViewModel(activity, context);
            // Every row gets a divider except the one at the last input index; with three
            // activities, rows 0 and 1 get one and row 2 does not.
            viewModel.hasBottomDivider = i != promotionActivities.size() - 1;
            // 相邻的满返活动之间不显示分割线
            if (prevViewModel != null) {
                // The previous row is changed because the divider sits below it; for isManFan
                // activities at indexes 0 and 1, row 0 loses its divider.
                if (prevViewModel.promotionActivity.isManFan() && activity.isManFan()) {
                    prevViewModel.hasBottomDivider = false;
                }
            }
            ret.add(viewModel);
            // This tracks the last row added, not the last index, so a skipped null between two
            // isManFan activities still pairs them.
            prevViewModel = viewModel;
        }
        return ret;
    }

    /**
     * One display row inside an activity: styled text, optional gift offers, and a link with its
     * label.
     */
    public static class ItemViewModel {
        public CharSequence content;

        public List<PromotionActivity.GiftOffer> offers;

        public String url;

        public String urlName;
    }

    public String timeInfo;

    public String name;

    public ArrayList<ItemViewModel> items;

    public PromotionActivity promotionActivity;

    public boolean hasBottomDivider;

    /**
     * The activity must be non-null because its fields are read directly; build guarantees this by
     * skipping null entries.
     */
    public DetailPromotionActivityViewModel(PromotionActivity promotionActivity, Context context) {
        this.promotionActivity = promotionActivity;
        name = promotionActivity.name;
        timeInfo = generateTimeInfo(promotionActivity);
        items = generateItems(promotionActivity, context);
    }

    private ArrayList<ItemViewModel> generateItems(PromotionActivity promotionActivity, Context context) {
        // An activity with no items yields a null list, not an empty one.
        if (CollectionUtils.isEmptyCollection(promotionActivity.items)) {
            return null;
        }
        ArrayList<ItemViewModel> ret = new ArrayList<ItemViewModel>();
        if (promotionActivity.isManJian()) {
            // 满减只生成一个条目：链接取第一个条目，内容为全部条目的汇总
            ItemViewModel itemViewModel = new ItemViewModel();
            // Summary rows carry no gift offers, and their text comes from generateContentSummary,
            // which covers every item.
            itemViewModel.offers = null;
            itemViewModel.url = promotionActivity.items.get(0).mUrl;
            itemViewModel.urlName = promotionActivity.items.get(0).urlName;
            itemViewModel.content = generateContentSummary(promotionActivity, context);
            ret.add(itemViewModel);
        } else {
            for (PromotionActivity.Item item : promotionActivity.items) {
                ItemViewModel itemViewModel = new ItemViewModel();
                itemViewModel.content = generateContent(promotionActivity, item, context);
                itemViewModel.offers = item.offers;
                itemViewModel.url = item.mUrl;
                itemViewModel.urlName = item.urlName;
                ret.add(itemViewModel);
            }
        }
        return ret;
    }

    /**
     * A new formatter is built on each call and uses the default locale and time zone, giving
     * year.month.day hour:minute.
     */
    public String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    public CharSequence generateContent(PromotionActivity promotionActivity, PromotionActivity.Item item, Context context) {
        if (promotionActivity == null) {
            return null;
        }
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        // The item's desc template is filled from its params and shown in the main text style.
        String desc = StringTemplate.fillPlaceholders(item.desc, item.params);
        spannableBuilder.append(desc, new TextAppearanceSpan(context, R.style.Text14_Color3));
        // A note is appended in parentheses in the lighter style. An isManZeng activity gets the
        // fixed resource text only when the item has no note.
        if (!TextUtils.isEmpty(item.note)) {
            spannableBuilder.append("(" + item.note + ")", new TextAppearanceSpan(context, R.style.Text14_Color9));
        } else if (promotionActivity.isManZeng()) {
            spannableBuilder.append(context.getString(com.alibaba.wireless.lst.page.detail.R.string.detail_gifts_stop_after_none), new TextAppearanceSpan(context, R.style.Text14_Color9));
        }
        return spannableBuilder.build();
    }

    public CharSequence generateContentSummary(PromotionActivity promotionActivity, Context context) {
        if (!promotionActivity.isManJian()) {
            return null;
        }
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        ArrayList<PromotionActivity.Item> items = promotionActivity.items;
        if (CollectionUtils.sizeOf(items) == 0) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            PromotionActivity.Item item = items.get(i);
            String summary = item.summary;
            if (TextUtils.isEmpty(summary)) {
                // When an item has no summary, its filled desc template is used instead.
                summary = StringTemplate.fillPlaceholders(item.desc, item.params);
            }
            // Items are comma-joined with no leading comma, so summaries A, B, C give A,B,C.
            summary = (i == 0 ? "" : ",") + summary;
            spannableBuilder.append(summary, new TextAppearanceSpan(context, R.style.Text14_Color2));
        }
        return spannableBuilder.build();
    }

    public String generateTimeInfo(PromotionActivity promotionActivity) {
        // A zero start date means there is no time line, and an empty string is returned.
        if (promotionActivity.startDate == 0) {
            return "";
        }
        // A preHot activity shows only its start time with a fixed suffix; otherwise the start and
        // end times are joined with a dash.
        return promotionActivity.preHot ? formatTime(promotionActivity.startDate) + " 开始" : formatTime(promotionActivity.startDate) + " - " + formatTime(promotionActivity.endDate);
    }

}
