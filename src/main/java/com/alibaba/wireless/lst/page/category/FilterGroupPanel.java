/*
 * Builds a filter panel from search filter results and reports its reset and submit buttons over
 * an event bus. After inflation the panel keeps its content container and listens to reset. Each
 * update call rebuilds a title, a filter board and a separating divider for every usable filter,
 * and starts listening to submit. Clicks publish on the bus given to setBus and do nothing while
 * no bus is set.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;
import com.mikepenz.iconics.view.IconicsImageView;

import app.event2.EventBus2;
import app.util2.CollectionUtils;
import app.dx.reminder.model.BusinessItemHolder;
import search.filter.FilterEvent;

import java.util.List;

/**
 * 筛选面板分组
 *
 */
public class FilterGroupPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Found in onFinishInflate, and used by update and the view factories, so those need the panel
     * to be inflated first.
     */
    public LinearLayout contentLayout;

    public EventBus2 bus;

    public FilterGroupPanel(Context context) {
        this(context, null);
    }

    public FilterGroupPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final View createDividerView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.divider_template, contentLayout, false);
    }

    /**
     * Reset publishes an empty business item and then filter event 2; submit publishes filter
     * event 1 and then a business item whose entry type is "confirm".
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_reset) {
            if(bus != null) {
                bus.publishSubject(BusinessItemHolder.class).onNext(new BusinessItemHolder(null, null));
                bus.publishSubject(FilterEvent.class).onNext(new FilterEvent(2));
            }
        } else if(v.getId() == R.id.button_submit) {
            if(bus != null) {
                bus.publishSubject(FilterEvent.class).onNext(new FilterEvent(1));

                SNBusinessResult.SNItem c = new SNBusinessResult.SNItem();
                c.type = "confirm";
                bus.publishSubject(BusinessItemHolder.class).onNext(new BusinessItemHolder(null, c));
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content);

        findViewById(R.id.button_reset).setOnClickListener(this);
    }

    public void setBus(EventBus2 bus) {
        this.bus = bus;
    }

    /**
     * Clears the container first, so calling this twice never stacks groups; a null list leaves it
     * empty.
     */
    @SuppressWarnings("Duplicates")
    public void update(List<SNBusinessResult> filters) {
        contentLayout.removeAllViews();
        if(filters != null) {

            boolean firstFilter = true;
            int index = 0;

            for(int i=0; i<filters.size(); i++) {

                SNBusinessResult f = filters.get(i);

                // Skips null filters and filters without values. For [A with 2 values, null, B
                // with none, C with 3] the children become title A, board A, divider, title C,
                // board C, with index running 0 to 5 so they stay in list order.
                if(f != null && CollectionUtils.sizeOf(f.getValues()) > 0) {

                    f.fromFilter = true;

                    if(f.isTypeBrand()) {
                    } else if(f.isTypeCategory()) {
                    } else {
                    }

                    // The divider goes before every group except the first, so none sits above the
                    // top group.
                    if(firstFilter) {
                        firstFilter = false;
                    } else {
                        contentLayout.addView(createDividerView(), index++);
                    }

                    // Each shown filter must carry a title, since its name is read without a null
                    // check.
                    String filterTitle = f.getTitle().name;

                    View titleView = createTitleView();
                    TextView tv = (TextView) titleView.findViewById(com.alibaba.wireless.lst.page.search.R.id.text_title);
                    tv.setText(filterTitle);
                    IconicsImageView expandView = (IconicsImageView) titleView.findViewById(com.alibaba.wireless.lst.page.search.R.id.id_expand);

                    contentLayout.addView(titleView, index++);

                    FilterBoard filterBoard = (FilterBoard) LayoutInflater.from(getContext()).inflate(R.layout.filter_board_template, contentLayout, false);
                    filterBoard.bind(f);
                    contentLayout.addView(filterBoard, index++, createMatchWrapParams());

                    // Hands the board the expand icon from its own title row.
                    filterBoard.setExpandView(expandView);

                }
            }
        }

        // Attached here rather than in onFinishInflate, so submit clicks are only reported after
        // update has run once.
        findViewById(R.id.button_submit).setOnClickListener(this);

        // Lets the container itself take focus in touch mode and moves focus onto it after the
        // rebuild.
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.setFocusable(true);
        contentLayout.requestFocus();
    }

    public final FrameLayout createTitleView() {
        return (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.filter_title, contentLayout, false);
    }

    public final LayoutParams createMatchWrapParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
