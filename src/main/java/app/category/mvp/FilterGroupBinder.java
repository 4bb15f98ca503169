/*
 * Shows a row of quick filter chips for the leaf category id given to onLeafCategorySelected, plus
 * an optional entry that opens more filters. bind looks up six chip views. bindResults fills the
 * chips only for results matching the current leafCategoryId. A chip click flips the selection
 * stored on its SNItem and reports it, with the current result, to filterSelectedListener; a click
 * on the untagged more entry reports a null item. The group is visible only while a leaf is set,
 * the expanded flag is false, and the last bound results offered the more entry.
 */
package app.category.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.log.Logger2;
import app.lst.category.tracking.CategoryTracker;
import app.util3.ScreenUtil2;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.List;

import rx.functions.Action3;

public class FilterGroupBinder implements View.OnClickListener {
    public TextView[] filterViews;

    public Action3<SNBusinessResult, SNBusinessResult.SNItem, Boolean> filterSelectedListener;

    /**
     * Follows the expand state passed to onExpandChanged for the current leaf; while true the
     * group is hidden.
     */
    public boolean expanded = false;
    public String leafCategoryId;

    /**
     * Set only by a bindResults call for a non-null leaf whose more filters pass shouldShowMore.
     * It is cleared whenever the leaf changes or is cleared.
     */
    public boolean hasSelection;
    /**
     * Last bound top result, passed back to filterSelectedListener with every click.
     */
    public SNBusinessResult currentResult;

    public Context getContext() {
        return context;
    }

    public Context context;
    public View groupView;

    public FilterGroupBinder bind(@NonNull ViewGroup sectionHeaderView) {
        context = sectionHeaderView.getContext();
        groupView = sectionHeaderView.findViewById(R.id.category_filter_group);
        filterViews = new TextView[] {
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_0),
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_1),
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_2),
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_3),
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_4),
                (TextView) sectionHeaderView.findViewById(R.id.category_filter_5)
        };

        for (TextView childView : filterViews) {
            childView.setOnClickListener(this);
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // The new selection comes from the view's own state. For a tagged chip it is written into
        // the SNItem and applied to the chip styling.
        boolean selected = !v.isSelected();
        SNBusinessResult.SNItem sNItem;
        if (v.getTag() != null) {
            sNItem = (SNBusinessResult.SNItem) v.getTag();
            sNItem.setSelected(selected);
            updateFilterStyle((TextView) v, selected);
        } else {
            // An untagged clickable view is the more entry, since bindResults clears its tag; it
            // is tracked as a more click and reported with a null item.
            sNItem = null;
        }

        if (sNItem != null) {
            CategoryTracker.getInstance().trackTopFilterClick(v, sNItem, leafCategoryId, selected);
        } else {
            CategoryTracker.getInstance().trackTopFilterMore(leafCategoryId);
        }

        if (filterSelectedListener != null) {
            filterSelectedListener.call(currentResult, sNItem, selected);
        }
    }

    /**
     * Splits the width minus 24dp and 16dp into three equal chip widths. For example, 1080 px at 3
     * px per dp gives (1080 - 72 - 48) / 3 = 320 px. A non-positive result leaves the widths
     * unchanged.
     */
    public void updateItemWidth(int width) {
        int margin = ScreenUtil2.dpToPx(24);
        int margin2 = ScreenUtil2.dpToPx(16);

        int space = width - margin - margin2;
        // three items per row
        int itemWidth = space / 3;
        if (itemWidth > 0) {
            for (View childView : filterViews) {
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                layoutParams.width = itemWidth;
                childView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setFilterSelectedListener(Action3<SNBusinessResult,
            SNBusinessResult.SNItem, Boolean> listener) {
        filterSelectedListener = listener;
    }

    /**
     * Category-type groups are skipped. Any other group qualifies with two or more values, or with
     * a single value that is already selected. A null or empty list gives false.
     */
    public final boolean shouldShowMore(List<SNBusinessResult> moreFilters) {
        if (CollectionUtils.sizeOf(moreFilters) == 0) {
            return false;
        }
        for (SNBusinessResult sfr : moreFilters) {
            if (sfr.isTypeCategory()) {
                continue;
            }
            if (CollectionUtils.sizeOf(sfr.getValues()) >= 2) {
                return true;
            }
            if (CollectionUtils.sizeOf(sfr.getValues()) == 1 && sfr.getValues().get(0).isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void bindResults(SNBusinessResult topResult, String leafCategoryId, List<SNBusinessResult> moreFilters) {
        // Results that do not match the current leafCategoryId are dropped; TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(leafCategoryId, this.leafCategoryId)) {
            return;
        }
        if (leafCategoryId != null) {
            hasSelection = true;
        }

        CategoryTracker.getInstance().trackTopFilterExposure(topResult, leafCategoryId);
        currentResult = topResult;

        List<SNBusinessResult.SNItem> results = topResult != null ? topResult.getValues() : null;

        // At most five chips carry values, leaving the last of the six views free. For example,
        // eight values show five chips and two values show two.
        int filterSize;
        if (CollectionUtils.sizeOf(results) < (filterViews.length - 1)) {
            filterSize = CollectionUtils.sizeOf(results);
        } else {
            filterSize = filterViews.length - 1;
        }

        // Unused slots lose their tag, so onClick treats them as untagged and updateFilterStyle
        // skips them.
        for (int i = 0; i < filterViews.length; i++) {
            if (i < filterSize) {
                filterViews[i].setVisibility(View.VISIBLE);
                filterViews[i].setBackgroundResource(R.drawable.category_filter_bg);
                filterViews[i].setText(results.get(i).getName());
                filterViews[i].setTag(results.get(i));
                updateFilterStyle(filterViews[i], results.get(i).isSelected());
            } else {
                filterViews[i].setVisibility(View.GONE);
                filterViews[i].setTag(null);
            }
        }
        if (shouldShowMore(moreFilters)) {
            // the "more" entry goes to the end of the first or the second row
            int moreIndex;
            // For example, two values fill slots 0 and 1 and the entry takes slot 2. With three to
            // five values it takes slot 5, which is never a value chip because at most five values
            // are shown. Clearing its tag marks it as the more entry for onClick.
            if (filterSize < 3) {
                moreIndex = 2;
            } else {
                moreIndex = 5;
            }
            filterViews[moreIndex].setBackgroundResource(R.drawable.category_filter_more_bg);
            filterViews[moreIndex].setTextColor(ContextCompat.getColor(getContext(), R.color.category_more_filter));
            filterViews[moreIndex].setText("{lst-back}" + getContext().getString(R.string.common_more_filter));
            filterViews[moreIndex].setTag(null);
            filterViews[moreIndex].setVisibility(View.VISIBLE);
        } else {
            // Without the more entry the group stays hidden even if value chips were filled.
            hasSelection = false;
        }
        updateVisibility(false);
    }

    public final void updateFilterStyle(TextView selectedChild, boolean selected) {
        if (selected) {
            for (TextView childView : filterViews) {
                if (childView.getTag() != null) {
                    childView.setSelected(childView == selectedChild);
                    childView.setTextColor(childView == selectedChild
                            ? ContextCompat.getColor(getContext(), R.color.color_lst_red)
                            : ContextCompat.getColor(getContext(), R.color.color_333333));
                }
            }
        } else {
            selectedChild.setSelected(false);
            selectedChild.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
    }

    /**
     * Only expand changes reported for the current leaf id are applied, with a fade-in if the
     * group becomes visible.
     */
    public void onExpandChanged(Boolean expanded, String categoryId) {
        String log = "expand: " + expanded + "\nleafCategory: " + categoryId + "\nmLeafCategoryId: " + leafCategoryId;
        Logger2.logMessage(FilterGroupBinder.class, log);
        if (!TextUtils.equals(leafCategoryId, categoryId)) {
            return;
        }
        this.expanded = expanded;
        updateVisibility(true);
    }

    public final void updateVisibility(boolean animation) {
        if (leafCategoryId == null || expanded || !hasSelection) {
            groupView.setVisibility(View.GONE);
        } else if (groupView.getVisibility() != View.VISIBLE){
            groupView.setVisibility(View.VISIBLE);
            if (animation) {
                Animation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(360);
                groupView.startAnimation(fadeInAnimation);
            }
        }
    }

    public void onCategoryCleared(CategoryContract.Model category) {
        leafCategoryId = null;
        hasSelection = false;
        updateVisibility(false);
    }

    /**
     * Selecting or deselecting a leaf hides the group until bindResults delivers results for that
     * leaf.
     */
    public void onLeafCategorySelected(String leafCategoryId, Boolean selected) {
        if (selected) {
            this.leafCategoryId = leafCategoryId;
        } else {
            this.leafCategoryId = null;
        }
        hasSelection = false;
        updateVisibility(false);
    }
}
