/*
 * Shows a search filter panel whose rows are rebuilt from the first page of each search result
 * published on an event bus, and publishes the user's choices back on the same bus. setBus must
 * run before the panel is attached, because onAttachedToWindow subscribes to OffersResult,
 * ErrorHolder and FilterEvent there and onDetachedFromWindow disposes them. bindFilters fills
 * contentLayout with a titled FilterBoard per business result, a "more options" board built from
 * tag results, and a price range row when an address exists. Reset and submit post FilterEvent
 * type 2, which this panel's own subscription answers with a loading dialog closed by the next
 * first-page result or an error.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.TagFiltResult;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;
import com.mikepenz.iconics.view.IconicsImageView;

import app.ui.AddressManager;
import app.event2.EventBus2;
import app.search.data.SearchTracker;
import search.filter.FilterEvent;
import app.dx.reminder.model.BusinessItemHolder;
import app.dx.reminder.model.ErrorHolder;
import app.dx.reminder.model.ValueHolder;
import app.util3.ActivityTracker;
import app.rx.DefaultErrorSubscriber;
import app.feedback.DialogUtils2;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FilterPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Event bus shared with the search page; set through setBus and used on attach and by both
     * buttons.
     */
    public EventBus2 bus;
    public CompositeSubscription subscriptions;

    public LinearLayout contentLayout;

    /**
     * Latest first-page result; set to null when the result stream fails.
     */
    public OffersResult offersResult;

    /**
     * Loading dialog opened for FilterEvent type 2; hideDialog dismisses it and clears this
     * reference.
     */
    public Dialog dialog;

    /**
     * Assigned by bindFilters only when an address exists; onClick reads the price fields through
     * contentLayout instead.
     */
    public EditText minPriceEdit;
    public EditText maxPriceEdit;

    public FilterPanel(Context context) {
        this(context, null);
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Found once after inflation; bindFilters and onClick rely on it being set.
        contentLayout = (LinearLayout) findViewById(R.id.content);

        // Reset is wired here, while submit is wired in bindFilters, only when the price row is
        // shown.
        findViewById(R.id.button_reset)
                .setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new set per attach, since the unsubscribe in onDetachedFromWindow leaves the old one
        // unusable.
        subscriptions = new CompositeSubscription();

        SearchTracker.getInstance()
                .onFilterAppear(ActivityTracker.getInstance().getTopActivity());

        Subscription offersResultSubscription = bus.behaviorSubject(OffersResult.class)
                .subscribe(new Subscriber<OffersResult>() {
                    @Override
                    public void onNext(OffersResult offersResult1) {
                        // Later pages of the same search are ignored, so the filters reflect the
                        // first page only.
                        if (offersResult1.beginPage == 1) {
                            offersResult = offersResult1;
                            bindFilters();
                            hideDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a stream error the result is cleared, FilterEvent type 1 is posted
                        // and the loading dialog closed.
                        offersResult = null;
                        postPanelState();
                        hideDialog();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        Subscription errorEvent = bus.publishSubject(ErrorHolder.class)
                .subscribe(new DefaultErrorSubscriber<ErrorHolder>() {
                    @Override
                    public void onNext(ErrorHolder errorHolder) {
                        super.onNext(errorHolder);
                        // Only error code 1 closes the dialog and posts panel state; other codes
                        // get only DefaultErrorSubscriber's handling.
                        if (errorHolder.code == 1) {
                            hideDialog();
                            postPanelState();
                        }
                    }
                });

        Subscription filterEvent = bus.publishSubject(FilterEvent.class)
                .subscribe(new Subscriber<FilterEvent>() {
                    @Override
                    public void onNext(FilterEvent filterEvent) {
                        switch (filterEvent.type) {
                            // Type 2 replaces any open loading dialog, so repeated requests never
                            // stack dialogs.
                            case 2:
                                hideDialog();
                                dialog = DialogUtils2.showLoading(getContext());
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        subscriptions.add(offersResultSubscription);
        subscriptions.add(filterEvent);
        subscriptions.add(errorEvent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposes all three subscriptions before dismissing the dialog, so no later FilterEvent
        // reopens one.
        subscriptions.unsubscribe();
        hideDialog();

        Activity activity = ActivityTracker.getInstance().getTopActivity();

        SearchTracker.getInstance().onFilterDisappear();

        SearchTracker.getInstance()
                .resumeList(activity);
    }

    @Override
    public void onClick(View v) {
        // Reset publishes a BusinessItemHolder with two nulls, then FilterEvent type 2 to show the
        // loading dialog.
        if (v.getId() == R.id.button_reset) {
            bus.publishSubject(BusinessItemHolder.class).onNext(new BusinessItemHolder(null, null));
            bus.publishSubject(FilterEvent.class).onNext(new FilterEvent(2));

        } else if (v.getId() == R.id.button_submit) {
            // from starts at Integer.MAX_VALUE and to at -1; a field that is empty or not a whole
            // number keeps its start value, since the parse exception is swallowed.
            int from = Integer.MAX_VALUE;
            try {
                from = Integer.parseInt(
                        ((EditText) contentLayout.findViewById(R.id.edit_max_price))
                                .getText().toString()
                );
            } catch (Exception e) {
            }

            int to = -1;
            try {
                to = Integer.parseInt(
                        ((EditText) contentLayout.findViewById(R.id.edit_min_price))
                                .getText().toString()
                );
            } catch (Exception e) {
            }

            // Orders the pair before publishing. Max field "100" and min field "20" give from 100,
            // to 20, swapped to priceStart 20, priceEnd 100; only min "20" gives 20 and
            // Integer.MAX_VALUE; only max "100" gives -1 and 100; both empty give -1 and
            // Integer.MAX_VALUE.
            if (from >= to) {
                int temp = from;
                from = to;
                to = temp;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("priceStart", Integer.toString(from));
            params.put("priceEnd", Integer.toString(to));

            // Publishes the price range, then panel state, then FilterEvent type 2, which opens
            // the loading dialog through this panel's own subscription.
            ValueHolder valueHolder = new ValueHolder();
            valueHolder.params = params;
            bus.publishSubject(ValueHolder.class).onNext(valueHolder);
            postPanelState();

            bus.publishSubject(FilterEvent.class).onNext(new FilterEvent(2));

            // Closes the soft keyboard left open by the price fields; getSystemService may return
            // null.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Must be called before the panel is attached.
     */
    public void setBus(EventBus2 bus) {
        this.bus = bus;
    }

    /**
     * Rebuilds all rows from offersResult and does nothing if it is null. i is the insertion index
     * carried across sections, and isFirst keeps a divider from preceding the first section.
     * Business results with no values are skipped.
     */
    public final void bindFilters() {
        if (offersResult == null) {
            return;
        }

        ArrayList<SNBusinessResult> snBusinessResults = offersResult.getSnBusinessResult();
        StaticQuery query = offersResult.getStaticQuery();
        ArrayList<TagFiltResult> moreOptionsList = offersResult.getMoreOptionTagFiltResult();

        contentLayout.removeAllViews();

        int i = 0;
        boolean isFirst = true;
        boolean hasExposed = false;
        if (snBusinessResults != null) {
            for (int pos = 0; pos < snBusinessResults.size(); ++pos) {
                SNBusinessResult snBusinessResult = snBusinessResults.get(pos);
                if (snBusinessResult == null) {
                    continue;
                }

                if (CollectionUtils.sizeOf(snBusinessResult.getValues()) > 0) {

                    snBusinessResult.fromFilter = true;

                    // Brand and category sections each report their own exposure; among other
                    // sections only the first reports filterExpose per rebuild, which hasExposed
                    // enforces.
                    if (snBusinessResult.isTypeBrand()) {
                        SearchTracker.getInstance().brandExpose(true, null);
                    } else if (snBusinessResult.isTypeCategory()) {
                        SearchTracker.getInstance().cateExpose();
                    } else {
                        if (!hasExposed) {
                            hasExposed = true;
                            SearchTracker.getInstance().filterExpose();
                        }
                    }

                    if (isFirst) { // 无分隔线(第一个无分隔线)
                        isFirst = false;
                    } else { // 有分隔线
                        View divider = createDivider();
                        contentLayout.addView(divider, i++);
                    }

                    String title = snBusinessResult.getTitle().name;
                    FrameLayout titleView = createTitleView();
                    TextView label = (TextView) titleView.findViewById(R.id.text_title);
                    label.setText(title);
                    IconicsImageView expendView = (IconicsImageView) titleView.findViewById(R.id.id_expand);
                    contentLayout.addView(
                            titleView, i++
                    );

                    FilterBoard filterBoard = createFilterBoard();
                    filterBoard.bind(snBusinessResult);

                    contentLayout.addView(
                            filterBoard, i++, createLayoutParams()
                    );

                    // Links the title's expand icon to the board once both are added.
                    filterBoard.setExpandView(expendView);
                }
            }
        }

        // Continues at index i and passes isFirst, so the options section gets a leading divider
        // only when a section already exists.
        i = addMoreOptions(moreOptionsList, i, isFirst);

        if (AddressManager.getInstance().hasAddress()) {
            RelativeLayout rangeLayout = (RelativeLayout) LayoutInflater.
                    from(getContext()).inflate(R.layout.layout_price_range, contentLayout, false);

            maxPriceEdit = (EditText) rangeLayout.findViewById(R.id.edit_max_price);
            minPriceEdit = (EditText) rangeLayout.findViewById(R.id.edit_min_price);

            // "-1" and Integer.MAX_VALUE as text are the bounds onClick sends for empty fields, so
            // they show as blank fields rather than numbers.
            if (query != null && query.priceStart != null) {
                minPriceEdit.setText(query.priceStart);
                if (TextUtils.equals(Integer.toString(-1), query.priceStart)) {
                    minPriceEdit.setText("");
                } else {
                    minPriceEdit.setText(query.priceStart);
                }
            }
            if (query != null && query.priceEnd != null) {
                if (TextUtils.equals(Integer.toString(Integer.MAX_VALUE), query.priceEnd)) {
                    maxPriceEdit.setText("");
                } else {
                    maxPriceEdit.setText(query.priceEnd);
                }
            }

            contentLayout.addView(rangeLayout);
            // Submit sits in the price row, so it is wired only when that row is added; focusing
            // the minimum field reports a price click.
            findViewById(R.id.button_submit).setOnClickListener(this);

            findViewById(R.id.edit_min_price).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SearchTracker.getInstance().clickPrice();
                    }
                }
            });
        }

        // The focusable container takes focus, so neither price field holds it after a rebuild.
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.setFocusable(true);
        contentLayout.requestFocus();
    }

    /**
     * Like the two helpers below, inflates against contentLayout for its layout params without
     * attaching; callers insert the view at their own index.
     */
    public final FrameLayout createTitleView() {
        return (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.filter_title, contentLayout, false);
    }

    public final FilterBoard createFilterBoard() {
        return (FilterBoard) LayoutInflater.from(getContext())
                .inflate(R.layout.filter_board_template, contentLayout, false);
    }

    public final View createDivider() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.divider_template, contentLayout, false);
    }

    /**
     * Appends a "more options" section built from tag results at startIndex and returns the next
     * free index; when sizeOf reports no items it adds nothing and returns startIndex. With
     * startIndex 6 and a section already present, it adds a divider at 6, title at 7, board at 8
     * and a closing divider at 9, returning 10.
     */
    public final int addMoreOptions(ArrayList<TagFiltResult> moreOptions, int startIndex, boolean isFirst) {

        if (CollectionUtils.sizeOf(moreOptions) < 1) {
            return startIndex;
        }

        if (!isFirst) { // 有分隔线
            View divider = createDivider();
            contentLayout.addView(divider, startIndex++);
        }

        FrameLayout frameLayout = createTitleView();

        // A synthetic business result of type "static" with one row, so the tags render through
        // the same FilterBoard as the other sections.
        SNBusinessResult snBusinessResult = new SNBusinessResult();
        snBusinessResult.setType("static");
        snBusinessResult.fromFilter = true;
        snBusinessResult.setRowCount(1);

        SNBusinessResult.Title title = new SNBusinessResult.Title();
        title.name = getResources().getString(R.string.more_options);
        snBusinessResult.setTitle(title);

        ArrayList<SNBusinessResult.SNItem> items = new ArrayList<>();

        // Each tag copies its id, type, name and selected flag into one item.
        for (TagFiltResult result : moreOptions) {
            SNBusinessResult.SNItem snItem = new SNBusinessResult.SNItem();
            snItem.setId(result.tagId);
            snItem.setType(result.tagType);
            snItem.setName(result.tagName);
            snItem.setSelected(result.selected);

            items.add(snItem);
        }

        snBusinessResult.setValues(items);

        String titleStr = snBusinessResult.getTitle().name;
        TextView label = (TextView) frameLayout.findViewById(R.id.text_title);
        label.setText(titleStr);
        contentLayout.addView(
                frameLayout, startIndex++
        );

        FilterBoard filterBoard = createFilterBoard();
        filterBoard.bind(snBusinessResult);

        contentLayout.addView(
                filterBoard, startIndex++, createLayoutParams()
        );

        // 分隔线
        View divider = createDivider();
        contentLayout.addView(
                divider, startIndex++
        );

        return startIndex;
    }


    /**
     * Full width, height wrapping the board's content.
     */
    public final LayoutParams createLayoutParams() {
        return new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Dismisses the loading dialog and drops the reference, so a later showLoading starts from
     * no dialog.
     */
    public final void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Publishes FilterEvent type 1; called after submit, on a result stream error and on error
     * code 1.
     */
    public final void postPanelState() {
        bus.publishSubject(FilterEvent.class).onNext(new FilterEvent(1));
    }
}
