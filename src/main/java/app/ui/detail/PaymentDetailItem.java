/*
 * Lists payment amounts as title/price rows inside one flexible-adapter row. On each bind,
 * buildPairs keeps every model that is either not selectable or selected (selected == 1) and pairs
 * its title with its fee formatted by PriceFormatter. The holder's ViewRecycler then fills the
 * payment section, given a factory that builds PaymentSubItem rows. The items list is one buffer
 * that is cleared and refilled on every build, so each call returns the same list object.
 */
package app.ui.detail;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.segments.R;

import app.ui.helper.PriceFormatter;
import app.ui.ViewRecycler;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class PaymentDetailItem extends BaseFlexibleItem<PaymentDetailItem.PaymentViewHolder> {
    public ArrayList<PayMoneyItemModel> models;

    public List<Pair<String, String>> items = new ArrayList<>();

    public PaymentDetailItem(ArrayList<PayMoneyItemModel> models) {
        this.models = models;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: items built from equal model lists are still distinct to the adapter.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_payment_detail;
    }

    @Override
    public PaymentViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new PaymentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PaymentViewHolder holder, int position, List payloads) {
        ViewRecycler binder = holder.binder;
        // The factory parents new sub-rows to the holder's sectionLayout.
        binder.updateItems(new Func0<PaymentSubItem>() {
            @Override
            public PaymentSubItem call() {
                return new PaymentSubItem(holder.sectionLayout);
            }
        }, buildPairs());
    }

    public final List<Pair<String, String>> buildPairs() {
        items.clear();
        // A null models list yields an empty list and no rows.
        if (models != null) {
            for (PayMoneyItemModel model : models) {
                // Example: {canSelected=false} is kept, {canSelected=true, selected=1} is kept,
                // and {canSelected=true, selected=0} is dropped.
                if (!model.canSelected || model.selected == 1) {
                    items.add(new Pair<String, String>(model.title, PriceFormatter.getInstance().format(model.fee, true)));
                }
            }
        }

        return items;
    }

    public static class PaymentViewHolder extends FlexibleViewHolder {
        public LinearLayout sectionLayout;
        /**
         * Created once per holder on section_payment_detail and reused on every later bind.
         */
        public ViewRecycler<PaymentSubItem, Pair<String, String>> binder;

        public PaymentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            sectionLayout = (LinearLayout) view.findViewById(R.id.section_payment_detail);
            binder = new ViewRecycler<>(sectionLayout);
        }
    }

    public static class PaymentSubItem implements ViewRecycler.RecyclableItem<Pair<String, String>> {
        public View itemView;
        public TextView keyView;
        public TextView valueView;

        public PaymentSubItem(ViewGroup parent) {
            super();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemView = inflater.inflate(R.layout.layout_payment_sub_item, parent, false);

            keyView = (TextView) itemView.findViewById(R.id.text_key);
            valueView = (TextView) itemView.findViewById(R.id.text_value);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(Pair<String, String> pair, int position) {
            keyView.setText(pair.first);
            // The position argument is not used.
            valueView.setText(pair.second);
        }
    }
}
