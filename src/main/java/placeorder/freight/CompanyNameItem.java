/*
 * List row for a FlexibleAdapter that shows one store name. The adapter asks for the layout,
 * builds a CompanyNameHolder from the inflated view, then binds by writing the name into the
 * holder's cached text view.
 */
package placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CompanyNameItem extends AbstractFlexibleItem<CompanyNameItem.CompanyNameHolder> {

    public String companyName;

    public CompanyNameItem(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_company_layout;
    }

    @Override
    public CompanyNameHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false because the adapter attaches the returned row to the
        // list itself.
        return new CompanyNameHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CompanyNameHolder holder, int position, List payloads) {
        // Payloads are ignored, so every bind rewrites the whole name, including when a recycled
        // holder is reused.
        CompanyNameHolder.getCompanyNameView(holder).setText(companyName);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class CompanyNameHolder extends FlexibleViewHolder {
        public TextView companyNameView;

        public CompanyNameHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Looked up once per holder so each bind skips searching the view tree.
            companyNameView = (TextView) view.findViewById(R.id.company_name);
        }

        public static TextView getCompanyNameView(CompanyNameHolder holder) {
            return holder.companyNameView;
        }
    }
}
