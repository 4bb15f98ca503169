package com.alibaba.wireless.lst.page.cargo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.cargo.data.Gift;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.category.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.cart.track.ViewUtils2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the gifts of a cart activity, one brief row per gift, under the
 * activity's title.
 */
public class CargoGiftDetailDialog extends BottomSheetDialog {
    public FlexibleAdapter<AbstractFlexibleItem> adapter;
    public List<AbstractFlexibleItem> gifts = new ArrayList<>();
    public TextView descText;

    public CargoGiftDetailDialog(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.p_cargo_gift_detail, null);
        setContentView(rootView);
        adapter = new FlexibleAdapter<>(gifts, context, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.p_cargo_gift_detail_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        descText = rootView.findViewById(R.id.p_cargo_gift_detail_desc);
        rootView.findViewById(R.id.p_cargo_gift_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows one row per gift: a sold-out gift is disabled and says so, the others show their
     * quantity; a gift whose condition is met is checked.
     */
    public CargoGiftDetailDialog setGifts(List<Gift> giftList, CharSequence title) {
        gifts.clear();
        if (giftList != null) {
            for (Gift gift : giftList) {
                CargoBriefItem item = new CargoBriefItem();
                item.itemKey = String.valueOf(gift.offerId);
                item.offerId = gift.offerId;
                item.imageUrl = ViewUtils2.fixImageUrl(gift.offerImage);
                item.title = gift.offerTitle;
                item.clickable = true;
                item.spec = ViewUtils2.joinValues(gift.propValue);
                item.status = gift.isSellOut ? "已赠完" : "x  " + gift.quantity;
                item.checked = gift.isSatisfiedForMZ;
                item.disabled = gift.isSellOut;
                gifts.add(item);
            }
        }
        adapter.updateDataSet(gifts);
        if (descText != null) {
            descText.setText(title);
        }
        return this;
    }
}
