/*
 * Bottom-sheet dialog that lists gifts in a RecyclerView under a description line. initView runs
 * from the constructor. It inflates the layout, builds a flexible adapter over the gifts field,
 * and attaches that adapter with a linear layout manager, an animator and dividers. showGifts maps
 * each Gift into a CargoBriefItem, appends it to that same list and notifies the adapter. Because
 * the adapter was built over the gifts list itself, rows added there appear after
 * notifyDataSetChanged without passing a new list.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Gift;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.cart.track.ViewUtils2;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CargoGiftDetailDialog extends BottomSheetDialog {
    public RecyclerView recyclerView;
    public TextView descText;
    public View closeButton;

    public LstFlexibleAdapter<AbstractFlexibleItem> adapter;
    /**
     * This list is shared with the adapter. showGifts only appends to it and never clears it, so a
     * second call adds its rows after the first call's rows.
     */
    public List<AbstractFlexibleItem> gifts = new ArrayList<>();

    public CargoGiftDetailDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_gift_detail, null);
        setContentView(rootView);
        adapter = new LstFlexibleAdapter<>(gifts, getContext(), false);
        adapter.addListener(getContext());
        adapter.setAutoScrollOnExpand(false);
        adapter.setAnimationOnForwardScrolling(false);
        recyclerView = rootView.findViewById(R.id.p_cargo_gift_detail_rv);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1));
        adapter.setEndlessScrollThreshold(1);
        descText = rootView.findViewById(R.id.p_cargo_gift_detail_desc);
        closeButton = rootView.findViewById(R.id.p_cargo_gift_detail_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CargoGiftDetailDialog showGifts(List<Gift> giftList, CharSequence desc) {
        // An empty list, as ViewUtils2.isEmpty judges it, returns at once without setting the
        // description text either.
        if (ViewUtils2.isEmpty(giftList)) {
            return this;
        }

        for (Gift gift : giftList) {
            CargoBriefItem item = new CargoBriefItem();
            item.offerId = gift.offerId;
            item.imageUrl = ViewUtils2.fixImageUrl(gift.imageUrl);
            item.title = gift.title;
            item.clickable = true;
            item.spec = ViewUtils2.joinValues(gift.properties);
            // Sold-out gifts get a fixed sold-out label and are marked disabled. Other gifts show
            // their quantity after an "x", so a quantity of 3 gives "x  3".
            item.status = gift.isSellOut ? "已赠完" : "x  " + gift.quantity;
            item.giftChecked = gift.satisfied;
            item.disabled = gift.isSellOut;
            gifts.add(item);
        }
        // A full data-set notification redraws every row, including rows added by earlier calls.
        adapter.notifyDataSetChanged();
        // The description is set after the rows and only when the view was found in the layout.
        if (descText != null) {
            descText.setText(desc);
        }
        return this;
    }
}
