/*
 * Renders an amount-breakdown card in the adapter. Each model becomes one row of title and
 * description, followed by one value-only row for each of its detail entries. Both are styled from
 * the model's attributes. On every bind the row list is rebuilt from the models and passed to the
 * holder's ViewRecycler, which fills the section's LinearLayout with AmountSubItem views made by
 * the supplied factory. The row list is a single field reused across binds.
 */
package app.placeorder.detail;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.RightItemAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.ui.ViewRecycler;
import app.text.format.AttributeTextFormatter;
import app.util2.CollectionUtils;
import rx.functions.Func0;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class AmountDetailSection extends AbstractFlexibleItem<AmountDetailSection.AmountDetailViewHolder>{

    /**
     * May be null or empty, in which case buildRows yields no rows and the section shows nothing.
     */
    private ArrayList<RightItemAdaptModel> models;

    /**
     * One list is reused for every bind and returned by reference, so its contents are replaced on
     * the next buildRows call.
     */
    private List<Pair<? extends CharSequence, ? extends CharSequence>>  rows = new ArrayList<Pair<? extends CharSequence, ? extends CharSequence>>();

    public AmountDetailSection(ArrayList<RightItemAdaptModel> models){
        this.models = models;
    }

    //构建内容布局中的数据
    private List<Pair<? extends CharSequence, ? extends CharSequence>> buildRows(Context context){
        // Clearing first stops rows from a previous bind from piling up when the same item is
        // bound again.
        rows.clear();
        if(CollectionUtils.isEmptyCollection(models)){
            return rows;
        }

        for(RightItemAdaptModel rightModel : models){
            // Null models are skipped rather than producing an empty row.
            if(rightModel == null){
                continue;
            }

            //先加本级
            AttributeTextFormatter formatter = new AttributeTextFormatter(context);
            // A parent row's description and title are both formatted with the model's attributes
            // and the Text12_Color3 / Text12_LstOrange style pair, while detail rows use
            // Text12_Color6 / Text12_Color3.
            CharSequence parentRightValue = formatter.format(rightModel.desc, rightModel.attributes, R.style.Text12_Color3, R.style.Text12_LstOrange);
            formatter = new AttributeTextFormatter(context);
            CharSequence parentTitle = formatter.format(rightModel.title, rightModel.attributes, R.style.Text12_Color3, R.style.Text12_LstOrange);
            // The title is the key (left) and the description is the value (right).
            rows.add(new Pair<>(parentTitle, parentRightValue));

            List<RightItemAdaptModel.RightDetailModel> subModels = rightModel.rightDetailList;
            // A model with no details contributes only its own row.
            if(CollectionUtils.isEmptyCollection(subModels)){
                continue;
            }

            //添加二级
            for(RightItemAdaptModel.RightDetailModel subModel : subModels){
                if(subModel == null){
                    continue;
                }

                formatter = new AttributeTextFormatter(context);
                CharSequence rightValue = formatter.format(subModel.desc, subModel.attributes, R.style.Text12_Color6, R.style.Text12_Color3);
                // Detail rows have an empty key, so only the value column shows text. For example,
                // a model with details d1, null and d2 yields three rows: (title, desc), ("", d1),
                // ("", d2).
                rows.add(new Pair<>("", rightValue));

            }
        }

        return rows;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_manfan_amount_detail;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final AmountDetailViewHolder holder, final int position, final List payloads) {
        // Passes a factory that builds sub-items inflated against this holder's section layout,
        // together with rows freshly built from the holder's context.
        holder.getSubItemBinder().updateItems(new Func0<AmountSubItem>() {
            @Override
            public AmountSubItem call() {
                return new AmountSubItem(holder.getSectionLayout());
            }
        }, buildRows(holder.itemView.getContext()));
    }

    @Override
    public AmountDetailViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AmountDetailViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity only, so two sections built from the same models still count as
        // different items to the adapter.
        return this == o;
    }

    /**
     * Created once per inflated card; keeps the section layout and the ViewRecycler bound to it
     * for reuse across binds.
     */
    public static class AmountDetailViewHolder extends FlexibleViewHolder{

        private LinearLayout sectionLayout;
        private ViewRecycler<AmountSubItem, Pair<? extends CharSequence, ? extends CharSequence>> subItemBinder;

        public AmountDetailViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card layout must contain a LinearLayout with the id section_manfan_detail for
            // this cast and the recycler to work.
            sectionLayout = (LinearLayout)view.findViewById(R.id.section_manfan_detail);
            subItemBinder = new ViewRecycler<>(sectionLayout);
        }

        public LinearLayout getSectionLayout() {
            return sectionLayout;
        }

        public ViewRecycler<AmountSubItem, Pair<? extends CharSequence, ? extends CharSequence>> getSubItemBinder() {
            return subItemBinder;
        }
    }

    /**
     * One key/value row view inside the section; it is filled from a Pair whose first element is
     * the key text and whose second is the value text.
     */
    public static class AmountSubItem
            implements ViewRecycler.RecyclableItem<Pair<? extends CharSequence, ? extends CharSequence>> {
        private View view;

        private TextView keyView;
        private TextView valueView;

        public AmountSubItem(ViewGroup parentView) {
            // Inflated with the parent only for layout params (attach is false), so adding the
            // view to the section is left to the caller.
            view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_manfan_amount_sub_item, parentView, false);

            keyView = (TextView)view.findViewById(R.id.text_key);
            valueView = (TextView)view.findViewById(R.id.text_value);
        }

        @Override
        public void bind(Pair<? extends CharSequence, ? extends CharSequence> data, int position) {
            // The position argument is not used; only the pair's two texts are shown.
            keyView.setText(data.first);
            valueView.setText(data.second);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
