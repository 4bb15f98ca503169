/*
 * Builds the list of primary category tabs in a given container and tracks which one is
 * highlighted. setContainer must come first, since it supplies the context and the parent that
 * tabs are added to. setItems rebuilds the tabs; each is a FrameLayout holding a text view tagged
 * with its model and an optional badge image. The first tab added is highlighted at once, and
 * highlighting, whether automatic or from a click, records a click event and calls the selection
 * listener with the tab's model. Because of that, the listener should be set before setItems if it
 * must see the first selection.
 */
package app.category.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.category.R;

import app.lst.category.tracking.CategoryTracker;
import app.util2.CollectionUtils;
import app.util3.ScreenUtil2;
import app.util3.StringUtils2;

import java.util.List;

import rx.functions.Action1;

public class CategoryTabsView {
    /**
     * The one highlighted tab; its tag is the model passed to the listener.
     */
    private TextView selectedView;
    private ViewGroup container;
    private Context context;
    private Drawable indicatorDrawable;
    Action1<CategoryContract.Model> selectionListener;

    public Context getContext(){
        return context;
    }
    public Resources getResources() {
        return context.getResources();
    }

    public CategoryTabsView setContainer(ViewGroup container) {
        context = container.getContext();
        this.container = container;
        return this;
    }


    public void setSelectionListener(Action1<CategoryContract.Model> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * An empty or null list leaves the current tabs untouched.
     */
    public void setItems(List<CategoryContract.Model> list) {
        if (CollectionUtils.isEmptyCollection(list)) {
            return;
        }
        if (container != null) {
            container.removeAllViews();
        }
        // Clearing the selection makes addItem highlight the first new tab.
        selectedView = null;
        for (CategoryContract.Model item : list) {
            addItem(item);
        }
    }

    private void highlight(TextView textView) {
        if (selectedView != null) {
            // Removes the old tab's indicator, background and highlight colour before marking the
            // new one.
            selectedView.setCompoundDrawables(null, null, null, null);
            selectedView.setBackgroundDrawable(null);
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            selectedView.setTextColor(getResources().getColor(R.color.color_1_level_normal));
        }

        if (indicatorDrawable == null) {
            // Loaded once and then shared, since only one tab shows it at a time.
            indicatorDrawable = getResources().getDrawable(R.drawable.rect_indicator);
        }

        if (indicatorDrawable != null) {
            // The indicator is a 2dp by 42dp bar on the left edge, as tall as a tab.
            indicatorDrawable.setBounds(0, 0, ScreenUtil2.dpToPx(2), ScreenUtil2.dpToPx(42));
            textView.setCompoundDrawables(indicatorDrawable, null, null, null);
            textView.setTextColor(getResources().getColor(R.color.hl_text));
        }

        textView.setBackgroundColor(getResources().getColor(R.color.background_white));
        selectedView = textView;
        CategoryTracker.getInstance().trackPrimaryCategoryClick(textView, (CategoryContract.Model)textView.getTag());
        if (selectionListener!=null){
            selectionListener.call((CategoryContract.Model)selectedView.getTag());
        }
    }


    private void addItem(CategoryContract.Model item) {
        // This local frame wraps one tab; this.container below is the list holding all tabs.
        FrameLayout container = new FrameLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setText(item.name);
        textView.setTextColor(getResources().getColor(R.color.color_1_level_normal));
        textView.setMaxLines(1);
        textView.setTextSize(14);
        CategoryTracker.getInstance().trackPrimaryCategoryExposure(textView, item);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dpToPx(42)));
        textView.setGravity(Gravity.CENTER);
        // The model is stored as the tag so highlight can read it back from a clicked view.
        textView.setTag(item);
        container.addView(textView);
        if(!StringUtils2.isEmpty(item.badgeUrl)) {
            LstImageView badgeView = new LstImageView(getContext());
            badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            badgeView.setAdjustViewBounds(true);
            badgeView.setImageUrl(item.badgeUrl);
            // The badge is 12dp high and sits at the tab's top right, 3dp down and 6dp in.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtil2.dpToPx(12));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.topMargin = ScreenUtil2.dpToPx(3);
            params.rightMargin = ScreenUtil2.dpToPx(6);
            container.addView(badgeView, params);
        }
        this.container.addView(container);
        // Only the first tab added after setItems clears the selection is highlighted here.
        if (selectedView == null) {
            highlight(textView);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlight((TextView) view);
            }
        });
    }
}
