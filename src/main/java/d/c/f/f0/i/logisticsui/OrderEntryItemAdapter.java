/*
 * Builds one row per order entry with its spec text and total quantity. In mode 1 each row has a
 * checkbox: tapping the row toggles it, and each change goes to the listener through
 * SpecCheckListener. Unless skipChoosedState is set, checkboxes start checked for entries the
 * DeliverOrderEntriesActivity already holds as chosen. That requires the context to be that
 * activity.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntrySpecItem;

import d.c.f.f0.i.select.OrderEntryItemSelectListener;

public class OrderEntryItemAdapter extends BaseListAdapter<OrderEntryItemModel> {

    /**
     * Mode 1 makes rows selectable; any other value hides the checkbox and adds no click handling.
     */
    public OrderEntryItemAdapter(Context context, int mode, boolean skipChoosedState) {
        super(context);
        this.mode = mode;
        this.skipChoosedState = skipChoosedState;
    }

    public OrderEntryItemSelectListener listener;
    public int mode = 1;
    public boolean skipChoosedState = false;

    public void setListener(OrderEntryItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so each row gets fresh listeners and a fresh
        // checkbox state.
        View rootView = inflater.inflate(R.layout.deliver_order_entry_item_spec, null);

        final OrderEntryItemModel item = getItem(position);

        final CheckBox checkBox = (CheckBox)rootView.findViewById(R.id.cb_deliver_order_entry_item_spec);
        // INVISIBLE keeps the checkbox's space, so text lines up the same in every mode.
        checkBox.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);

        if (mode == 1) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // performClick toggles the box, which fires the check listener the same way a
                    // direct tap does.
                    checkBox.performClick();
                }
            });

            // The listener is attached before the checkbox is restored below, so restoring a
            // chosen state also reports true to the listener.
            checkBox.setOnCheckedChangeListener(new SpecCheckListener(item));

            // Chosen entries are looked up by their id as a string.
            if (!skipChoosedState
                && ((DeliverOrderEntriesActivity)context).isOrderEntryItemChoosed("" + item.getId())) {
                checkBox.setChecked(true);
            }
        }

        TextView descView = (TextView)rootView.findViewById(R.id.tv_deliver_order_entry_item_spec_desc);
        StringBuilder desc = new StringBuilder();

        if (item.getSpecItems() != null && item.getSpecItems().size() > 0) {
            for (OrderEntrySpecItem specItem : item.getSpecItems()) {
                // Specs are separated by two spaces; two specs give "Color：Red  Size：M", with the
                // full-width colon.
                if (desc.length() > 0) {
                    desc.append("  ");
                }

                desc.append(specItem.getSpecName() + "：" + specItem.getSpecValue());
            }
        }

        descView.setText(desc.toString());

        TextView quantityView = (TextView)rootView.findViewById(R.id.tv_deliver_order_entry_item_spec_quantity);
        double itemQuantity = item.getQuantity();
        // Whole numbers lose the decimal point: 3.0 shows as "共3" plus the unit, while 2.5 shows
        // as "共2.5" plus the unit.
        if (itemQuantity % 1 == 0) {
            Integer quantityInteger = Double.valueOf(itemQuantity).intValue();
            quantityView.setText("共" + quantityInteger + item.getUnit());
        } else {
            quantityView.setText("共" + item.getQuantity() + item.getUnit());
        }

        return rootView;
    }

    /**
     * Holds the row's item; the adapter's listener is read when the state changes, so a listener
     * set later still gets the events.
     */
    public class SpecCheckListener implements CompoundButton.OnCheckedChangeListener {
        public OrderEntryItemModel item;

        public SpecCheckListener(OrderEntryItemModel item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onSelectStateChangedListener(item, isChecked);
            }
        }
    }
}
