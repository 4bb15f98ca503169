/*
 * Shows a payment summary card in the adapter. From the payment items it keeps those that cannot
 * be toggled, plus toggleable ones that are currently selected, and lists each as its title beside
 * its formatted fee. On every bind the rows are rebuilt and handed to the holder's ViewRecycler,
 * which fills the section layout with PaymentSubItem views. The card background is then chosen
 * from the corner style.
 */
package app.placeorder.detail;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.ui.ViewRecycler;
import app.ui.helper.PriceFormatter;
import rx.functions.Func0;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class PaymentDetailSection extends AbstractFlexibleItem<PaymentDetailSection.PaymentDetailViewHolder> {

    /**
     * One list is reused for every bind and returned by reference; buildRows clears it before
     * refilling.
     */
    private List<Pair<String, String>> rows = new ArrayList<Pair<String, String>>();
    private ArrayList<PayMoneyItemModel> models;
    /**
     * Only ONLY_TOP gets the top-rounded background; every other value, null included, gets the
     * fully rounded one.
     */
    private CornerStyleType cornerStyle;

    public PaymentDetailSection(ArrayList<PayMoneyItemModel> models, CornerStyleType cornerStyle) {
        this.models = models;
        this.cornerStyle = cornerStyle;
    }

    //构建内容布局中的数据
    private List<Pair<String, String>> buildRows() {
        // Clearing first stops rows from an earlier bind from being shown twice.
        rows.clear();
        // A null model list gives an empty section.
        if (models != null) {
            for (PayMoneyItemModel model : models) {
                // Non-toggleable items always show, and toggleable ones show only when selected is
                // 1. For example, canSelected=false and selected=0 is shown, while
                // canSelected=true and selected=0 is skipped.
                if (!model.canSelected || model.selected == 1) {
                    // The fee is formatted through the shared PriceFormatter with its boolean flag
                    // set to true; the title is used as is.
                    rows.add(new Pair<String, String>(model.title, PriceFormatter.getInstance().formatPrice(model.fee, true)));
                }
            }
        }
        return rows;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_payment_detail;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PaymentDetailViewHolder holder, int position, List payloads) {

        // The rows are rebuilt from the current models on each bind, so changed selection flags
        // show up after the adapter rebinds this item.
        holder.getSubItemBinder().updateItems(new Func0<PaymentSubItem>() {
            @Override
            public PaymentSubItem call() {
                return new PaymentSubItem(holder.getSectionLayout());
            }
        }, buildRows());

        Context context = holder.itemView.getContext();
        // The background is set on every bind because holders can be reused by items with a
        // different corner style.
        if (cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        }
    }

    @Override
    public PaymentDetailViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PaymentDetailViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity only, so the adapter treats each instance as its own item.
        return this == o;
    }

    /**
     * Created once per inflated card; keeps the section layout and the ViewRecycler bound to it.
     */
    public static class PaymentDetailViewHolder extends FlexibleViewHolder {

        private LinearLayout sectionLayout;
        private ViewRecycler<PaymentSubItem, Pair<String, String>> subItemBinder;

        public PaymentDetailViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card layout must contain a LinearLayout with the id section_payment_detail.
            sectionLayout = (LinearLayout)view.findViewById(R.id.section_payment_detail);
            subItemBinder = new ViewRecycler<>(sectionLayout);
        }

        public LinearLayout getSectionLayout() {
            return sectionLayout;
        }

        public ViewRecycler<PaymentSubItem, Pair<String, String>> getSubItemBinder() {
            return subItemBinder;
        }
    }

    /**
     * A single title/fee row view inside the payment section.
     */
    public static class PaymentSubItem implements ViewRecycler.RecyclableItem<Pair<String, String>> {

        private View view;

        private TextView keyView;
        private TextView valueView;

        public PaymentSubItem(ViewGroup parentView) {
            // Inflated with the parent for layout params but not attached; attaching is left to
            // the caller.
            view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_payment_sub_item, parentView, false);

            keyView = (TextView) view.findViewById(R.id.text_key);
            valueView = (TextView) view.findViewById(R.id.text_value);
        }

        @Override
        public void bind(Pair<String, String> data, int position) {
            // The position argument is not used.
            keyView.setText(data.first);
            valueView.setText(data.second);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
