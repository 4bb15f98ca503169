/*
 * Horizontal bar of three sort tabs (default, price, sales, from left to right) whose click
 * handlers keep one tab selected and report each choice to a SelectionListener. The selection
 * lives in the views' own selected flags, not in fields, and text color comes from a color state
 * list that can follow them. The price tab switches between its two icons on each click, while the
 * default and sales tabs ignore clicks when already selected. The listener can veto the sales and
 * price tabs through canSelectSort; the default tab is never vetoed.
 */
package com.alibaba.wireless.lst.category.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.category.R;

public class SortTextLayout extends LinearLayout {
    public TextView defaultTab;
    public TextView salesTab;
    public TextView priceText;
    public ImageView priceDescIcon;
    public ImageView priceAscIcon;
    public LinearLayout priceSortLayout;
    public SelectionListener selectionListener;

    public SortTextLayout(Context context) {
        this(context, null);
    }

    public SortTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOrientation(LinearLayout.HORIZONTAL);
        // addViews must run first, because setClickListeners and initTexts use the views it
        // assigns.
        addViews();

        setClickListeners();

        initTexts();
    }

    public final void initTexts() {
        defaultTab.setText("综合");
        priceText.setText("价格");
        salesTab.setText("销量");
    }

    public final void setClickListeners() {
        defaultTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index reported with each choice is the tab's left-to-right position: default
                // 1, price 2, sales 3.
                if (defaultTab.isSelected()) {
                    return;
                }
                salesTab.setSelected(false);
                priceText.setSelected(false);
                priceDescIcon.setSelected(false);
                priceAscIcon.setSelected(false);
                defaultTab.setSelected(true);
                if (selectionListener != null) {
                    selectionListener.onSortSelected(SortTextSelection.SELECTION_DEFAULT, 1);
                }
            }
        });
        salesTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salesTab.isSelected()) {
                    return;
                }
                // If canSelectSort returns false, the selection stays unchanged and nothing is
                // reported.
                if (selectionListener != null && !selectionListener.canSelectSort(SortTextSelection.SELECTION_DEFAULT, 3)) {
                    return;
                }
                defaultTab.setSelected(false);
                priceText.setSelected(false);
                priceDescIcon.setSelected(false);
                priceAscIcon.setSelected(false);
                salesTab.setSelected(true);
                if (selectionListener != null) {
                    selectionListener.onSortSelected(SortTextSelection.SELECTION_SALES, 3);
                }
            }
        });
        priceSortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no already-selected guard here, so repeated clicks keep switching the
                // price order.
                if (selectionListener != null && !selectionListener.canSelectSort(SortTextSelection.SELECTION_DEFAULT, 2)) {
                    return;
                }
                defaultTab.setSelected(false);
                salesTab.setSelected(false);
                priceText.setSelected(true);
                // A click with no icon selected, or with the asc icon selected, selects the desc
                // icon and reports SELECTION_PRICE_ASC; a click with the desc icon selected
                // selects the asc icon and reports SELECTION_PRICE_DESC. If both icons were
                // selected, no branch runs. Picking default or sales clears both icons, so the
                // next price click restarts at the desc icon.
                if (!priceDescIcon.isSelected() && !priceAscIcon.isSelected()) {
                    priceDescIcon.setSelected(true);
                    priceAscIcon.setSelected(false);
                    if (selectionListener != null) {
                        selectionListener.onSortSelected(SortTextSelection.SELECTION_PRICE_ASC, 2);
                    }
                } else if (priceDescIcon.isSelected() && !priceAscIcon.isSelected()) {
                    priceDescIcon.setSelected(false);
                    priceAscIcon.setSelected(true);
                    if (selectionListener != null) {
                        selectionListener.onSortSelected(SortTextSelection.SELECTION_PRICE_DESC, 2);
                    }
                } else if (!priceDescIcon.isSelected() && priceAscIcon.isSelected()) {
                    priceDescIcon.setSelected(true);
                    priceAscIcon.setSelected(false);
                    if (selectionListener != null) {
                        selectionListener.onSortSelected(SortTextSelection.SELECTION_PRICE_ASC, 2);
                    }
                }
            }
        });
    }

    public final void addViews() {
        defaultTab = createTextView();
        addView(defaultTab);
        // Inflated without attaching, then added between the two text tabs; the ids looked up must
        // exist in item_sort_item, or the fields stay null.
        View priceLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_item, this, false);
        priceSortLayout = priceLayout.findViewById(R.id.priceSortLayout);
        priceText = priceLayout.findViewById(R.id.priceText);
        priceDescIcon = priceLayout.findViewById(R.id.priceDescUpIcon);
        priceAscIcon = priceLayout.findViewById(R.id.priceAscDownIcon);
        addView(priceLayout);
        salesTab = createTextView();
        addView(salesTab);
        // Default starts out selected, so a first click on it returns early without reporting.
        defaultTab.setSelected(true);
    }

    @SuppressLint("ResourceType")
    public final TextView createTextView() {
        TextView textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(
                0,
                LayoutParams.MATCH_PARENT
        );
        // Zero width with weight 1 lets the text tabs split the leftover width equally.
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // The color state list is loaded from a drawable-typed resource id, which is why the
        // ResourceType lint check is suppressed on this method.
        textView.setTextColor(getResources().getColorStateList(R.drawable.item_sort_text));
        return textView;
    }

    public void setSortTextSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public enum SortTextSelection {
        SELECTION_DEFAULT,
        SELECTION_PRICE_DESC,
        SELECTION_PRICE_ASC,
        SELECTION_SALES
    }

    public interface SelectionListener {
        void onSortSelected(SortTextSelection selection, int index);

        boolean canSelectSort(SortTextSelection selection, int index);
    }
}
