/*
 * Header row showing the entry's total carriage. The long amount is stored at construction and
 * formatted with PriceFormatter each time the adapter binds the row into the holder's cached total
 * view.
 */
package placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import app.ui.helper.PriceFormatter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class TotalFreightItem extends AbstractFlexibleItem<TotalFreightItem.TotalFreightHolder>{

    public long totalCarriage;

    public TotalFreightItem(long totalCarriage) {
        this.totalCarriage = totalCarriage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_total_layout;
    }

    @Override
    public TotalFreightHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TotalFreightHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TotalFreightHolder holder, int position, List payloads) {
        try{
            // If formatting throws NumberFormatException the text is cleared, so a recycled holder
            // does not keep a total from an earlier row.
            TotalFreightHolder.getTotalView(holder).setText(""+ PriceFormatter.getInstance().format(totalCarriage));
        }catch (NumberFormatException e){
            TotalFreightHolder.getTotalView(holder).setText("");
        }

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class TotalFreightHolder extends FlexibleViewHolder {

        public TextView totalView;
        public TotalFreightHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Found once per holder so each bind only sets text.
            totalView = (TextView) view.findViewById(R.id.total_freight);
        }

        public static TextView getTotalView(TotalFreightHolder holder) {
            return holder.totalView;
        }
    }
}
