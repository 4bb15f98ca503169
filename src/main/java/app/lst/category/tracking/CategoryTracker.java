/*
 * Sends analytics hits for the classification page: clicks and exposures on primary and secondary
 * categories, the top brand filter row and the expandable more-filter panel. Each method builds a
 * fresh PageTracker hit on page Page_LSTClassification, sets a control name, properties and
 * usually an spm made of a fixed prefix, the control and an id, then sends it. Only the
 * more-filter exposure leaves the calling thread, handing its loops to AsyncExecutor. The methods
 * keep no state between calls, and the class has no instance fields.
 */
package app.lst.category.tracking;

import android.view.View;

import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import app.log.AsyncExecutor;
import app.dx.reminder.model.BusinessFlagHolder;
import app.dx.reminder.model.BusinessItemHolder;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryTracker {

    public static CategoryTracker instance;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static CategoryTracker getInstance() {
        if (instance == null) {
            instance = new CategoryTracker();
        }
        return instance;
    }

    /**
     * Nothing is sent for a null model. The spm ends in the category id, so id 42 gives
     * a26eq.8271219.primary_cate.42, and the same id goes in categoryId.
     */
    public void trackPrimaryCategoryClick(View view, CategoryContract.Model model) {
        if (model != null) {
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
            builder.setSource(view);
            builder.setControl("primary_cate");
            builder.setSpm("a26eq.8271219.primary_cate." + model.id);
            builder.putProperty("categoryId", model.id);
            builder.send();
        }
    }

    public void trackPrimaryCategoryExposure(View view, CategoryContract.Model model) {
        if (model != null) {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LSTClassification");
            builder.setSource(view);
            builder.putProperty("obj_type", "category");
            // The position part is fixed at 1.1, unlike the secondary exposure, which encodes its
            // index.
            builder.putProperty("objs", model.id + ".1.1");
            builder.setControl("primary_cate_bg");
            builder.send();
        }
    }

    public void trackSecondaryCategoryExposure(View view, CategoryContract.Model model, int index) {
        if (model != null) {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LSTClassification");
            builder.setSource(view);
            builder.setControl("secondary_cate_bg");
            builder.putProperty("obj_type", "category");
            // index counts from 0 while the reported position counts from 1, so index 0 for id 7
            // gives objs 7.1.1.
            builder.putProperty("objs", model.id + ".1." + (index + 1));
            builder.send();
        }
    }

    /**
     * Unlike the other category methods, this one does not check id, so a null id appears as the
     * text null in the spm.
     */
    public void trackSecondaryCategoryClick(View view, String id, boolean isSelected) {
        // The selection state picks one of two control names, and the chosen name is reused inside
        // the spm.
        String control = isSelected ? "secondary_cate_sel" : "secondary_cate_unsel";
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
        builder.setSource(view);
        builder.setControl(control);
        builder.setSpm("a26eq.8271219." + control + "." + id);
        builder.putProperty("categoryId", id);
        builder.send();
    }

    /**
     * Same shape as the primary click, but under control primary_cate_expand.
     */
    public void trackPrimaryCategoryExpand(View view, CategoryContract.Model model) {
        if (model != null) {
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
            builder.setSource(view);
            builder.setControl("primary_cate_expand");
            builder.setSpm("a26eq.8271219.primary_cate_expand." + model.id);
            builder.putProperty("categoryId", model.id);
            builder.send();
        }
    }

    // Replaces colons in filter ids with underscores; null stays null
    public static String sanitizeId(String id) {
        return id != null ? id.replace(":", "_") : id;
    }

    /**
     * Sends one exposure hit per filter value rather than one for the whole row, and attaches no
     * source view. Nothing is sent when result or categoryId is null.
     */
    public void trackTopFilterExposure(SNBusinessResult result, String categoryId) {
        if (result != null && categoryId != null) {
            ArrayList<SNBusinessResult.SNItem> values = result.getValues();
            for (int i = 0; i < CollectionUtils.sizeOf(values); i++) {
                PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LSTClassification");
                builder.setControl("top_filter_bg");
                builder.putProperty("obj_type", "brand");
                // Ids are sanitized before reporting, as in the other filter hits that carry an
                // item id.
                builder.putProperty("id", sanitizeId(values.get(i).getId()));
                builder.putProperty("categoryId", categoryId);
                builder.send();
            }
        }
    }

    /**
     * categoryId is not checked here, so it may be reported as null. The sanitized id is used both
     * at the end of the spm and as fvid.
     */
    public void trackTopFilterClick(View view, SNBusinessResult.SNItem item, String categoryId, boolean isSelected) {
        if (item != null) {
            String id = sanitizeId(item.getId());
            String control = isSelected ? "top_filter_sel" : "top_filter_unsel";

            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
            builder.setSource(view);
            builder.setControl(control);
            builder.setSpm("a26eq.8271219." + control + "." + id);
            builder.putProperty("type", "brand");
            builder.putProperty("fvid", id);
            builder.putProperty("categoryId", categoryId);
            builder.send();
        }
    }

    public void trackTopFilterMore(String categoryId) {
        if (categoryId != null) {
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
            builder.setControl("top_filter_more");
            builder.setSpm("a26eq.8271219.top_filter_more." + categoryId);
            builder.putProperty("categoryId", categoryId);
            builder.send();
        }
    }

    /**
     * The loops run on AsyncExecutor, so hits may be sent after this method returns. results is
     * read only when the task runs, so changes made to the list in between are seen by the loop.
     */
    public void trackMoreFilterExposure(final List<SNBusinessResult> results, final String categoryId) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < CollectionUtils.sizeOf(results); i++) {
                    SNBusinessResult result = results.get(i);
                    for (int j = 0; j < CollectionUtils.sizeOf(result.getValues()); j++) {
                        SNBusinessResult.SNItem item = result.getValues().get(j);
                        if (item != null) {
                            PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LSTClassification");
                            builder.setControl("more_filter_bg");
                            // obj_type follows the group: a brand group reports brand, and any
                            // other group reports feature.
                            builder.putProperty("obj_type", result.isTypeBrand() ? "brand" : "feature");
                            // Position j + 1 counts from 1 within each group and restarts for the
                            // next group, so a second value with id a:b gives objs a_b.1.2.
                            builder.putProperty("objs", sanitizeId(item.getId()) + ".1." + (j + 1));
                            builder.putProperty("categoryId", categoryId);
                            builder.send();
                        }
                    }
                }
            }
        });
    }

    /**
     * A holder with both result and item is a click on a filter option. Any other non-null holder
     * is treated as a panel button. A null holder sends nothing.
     */
    public void trackMoreFilterClick(BusinessItemHolder holder, String categoryId) {
        if (holder != null) {
            if (holder.result != null && holder.item != null) {
                String control = holder.item.isSelected() ? "more_filter_sel" : "more_filter_unsel";
                String type = holder.result.isTypeBrand() ? "brand" : "feature";
                String id = sanitizeId(holder.item.getId());
                PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
                builder.setControl(control);
                builder.setSpm("a26eq.8271219." + control + "." + id);
                builder.putProperty("fvid", id);
                builder.putProperty("type", type);
                builder.putProperty("categoryId", categoryId);
                builder.send();
            } else {
                // Only an item whose type is confirm yields more_filter_comfirm. A null item, or
                // any other type, reports more_filter_reset.
                String control = (holder.item != null && "confirm".equals(holder.item.type)) ?
                        "more_filter_comfirm" : "more_filter_reset";
                PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
                builder.setControl(control);
                builder.setSpm("a26eq.8271219." + control + "." + categoryId);
                builder.putProperty("categoryId", categoryId);
                builder.send();
            }
        }
    }

    /**
     * Both holder and categoryId must be non-null, or nothing is sent. holder.selected picks
     * expand or collapse, and groupId comes from the id of the group's title.
     */
    public void trackMoreFilterExpand(BusinessFlagHolder holder, String categoryId) {
        if (holder != null && categoryId != null) {
            String type = holder.result.isTypeBrand() ? "brand" : "feature";
            String control = holder.selected ? "more_filter_expand" : "more_filter_collapse";
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTClassification");
            builder.setControl(control);
            builder.setSpm("a26eq.8271219." + control + "." + categoryId);
            builder.putProperty("categoryId", categoryId);
            builder.putProperty("type", type);
            builder.putProperty("categoryId", categoryId);
            builder.putProperty("groupId", holder.result.getTitle().id);
            builder.send();
        }
    }
}
