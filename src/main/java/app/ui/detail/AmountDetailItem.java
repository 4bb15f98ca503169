/*
 * Renders a flexible-adapter row as a vertical list of key/value lines built from
 * RightItemAdaptModel entries. On each bind, buildItems makes one title/desc pair for every
 * non-null model and one pair with an empty key for each non-null entry in its detail list. The
 * holder's ViewRecycler then fills sectionLayout from these pairs, given a factory that builds
 * AmountSubItem rows inside that layout. The items list is a single buffer that is cleared and
 * refilled on every build.
 */
package app.ui.detail;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.RightItemAdaptModel;
import com.alibaba.wireless.lst.segments.R;

import app.text.format.AttributeTextFormatter;
import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class AmountDetailItem extends BaseFlexibleItem<AmountDetailItem.AmountViewHolder> {
    public ArrayList<RightItemAdaptModel> models;

    /**
     * Each buildItems call returns this same list object, so a caller holding it sees later
     * rebuilds.
     */
    public List<Pair<? extends CharSequence, ? extends CharSequence>> items = new ArrayList<>();

    public AmountDetailItem(ArrayList<RightItemAdaptModel> models) {
        this.models = models;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items built from equal models are still distinct to the adapter.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_manfan_amount_detail;
    }

    @Override
    public AmountViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new AmountViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final AmountViewHolder holder, int position, List payloads) {
        ViewRecycler binder = holder.binder;
        // The factory parents new sub-rows to the holder's sectionLayout; the raw ViewRecycler
        // type makes this call unchecked.
        binder.updateItems(new Func0<AmountDetailItem.AmountSubItem>() {
            @Override
            public AmountDetailItem.AmountSubItem call() {
                return new AmountDetailItem.AmountSubItem(holder.sectionLayout);
            }
        }, buildItems(holder.itemView.getContext()));
    }

    public final List<Pair<? extends CharSequence, ? extends CharSequence>> buildItems(Context context) {
        items.clear();
        // Null or empty models produce an empty list, so the section shows no rows.
        if (CollectionUtils.isEmptyCollection(models)) {
            return items;
        }

        for (RightItemAdaptModel model : models) {
            if (model == null) {
                continue;
            }

            // The title and desc are formatted with the same attribute list and style pair, while
            // detail lines pass Text14_Color3 for both styles.
            CharSequence valueText = new AttributeTextFormatter(context)
                    .format(model.desc, model.attributes, R.style.Text14_Color3, R.style.Text14_color_FF5000);

            CharSequence keyText = new AttributeTextFormatter(context)
                    .format(model.title, model.attributes, R.style.Text14_Color3, R.style.Text14_color_FF5000);

            // Example: models [A with details d1 and d2, B with none] give four rows in order:
            // A.title/A.desc, ""/d1.desc, ""/d2.desc, B.title/B.desc.
            items.add(new Pair<CharSequence, CharSequence>(keyText, valueText));

            List<RightItemAdaptModel.RightDetailModel> rightDetailModels = model.rightDetailList;
            if (!CollectionUtils.isEmptyCollection(rightDetailModels)) {
                for (RightItemAdaptModel.RightDetailModel detailModel : rightDetailModels) {
                    if (detailModel == null) {
                        continue;
                    }
                    valueText = new AttributeTextFormatter(context)
                            .format(detailModel.desc, detailModel.attributes, R.style.Text14_Color3, R.style.Text14_Color3);

                    // Detail rows carry an empty key, so their key column shows no text.
                    items.add(new Pair<CharSequence, CharSequence>("", valueText));
                }
            }

        }

        return items;
    }

    /**
     * The ViewRecycler is created once per holder on section_manfan_detail and reused on every
     * later bind.
     */
    public static class AmountViewHolder extends FlexibleViewHolder {
        public LinearLayout sectionLayout;
        public ViewRecycler<AmountSubItem, Pair<? extends CharSequence, ? extends CharSequence>> binder;

        public AmountViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            sectionLayout = (LinearLayout) view.findViewById(R.id.section_manfan_detail);
            binder = new ViewRecycler<>(sectionLayout);
        }
    }

    public static class AmountSubItem implements ViewRecycler.RecyclableItem<Pair<? extends CharSequence, ? extends CharSequence>> {
        public View itemView;
        public TextView keyView;
        public TextView valueView;

        public AmountSubItem(ViewGroup parent) {
            super();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemView = inflater.inflate(R.layout.layout_manfan_amount_sub_item, parent, false);

            keyView = (TextView) itemView.findViewById(R.id.text_key);
            valueView = (TextView) itemView.findViewById(R.id.text_value);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(Pair<? extends CharSequence, ? extends CharSequence> pair, int position) {
            // Only the pair's texts are applied; the position argument is not used.
            keyView.setText(pair.first);
            valueView.setText(pair.second);
        }
    }
}
