/*
 * Flexible list item that shows one order entry as a picture, product name and quantity. On click
 * it publishes that entry as an OrderEntryHolder on the event bus of the view's context. The view
 * holder remembers the entry it was last bound to, so a recycled row publishes the entry it
 * currently shows. Two items are equal when their entries are equal.
 */
package d.c.f.f0.i.track;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

import app.event2.EventBus2;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class OrderItem extends BaseFlexibleItem<OrderItem.OrderItemViewHolder>{

    public OrderEntry entry;
    public OrderItem(OrderEntry entry){
        this.entry = entry;
    }

    @Override
    public OrderItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new OrderItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OrderItemViewHolder holder, int position, List payloads) {
        // Stored before the views are filled so the click listener set up in the holder's
        // constructor uses this entry.
        holder.boundEntry = entry;
        holder.picture.setImageUrl(entry.getImage());
        holder.nameView.setText(entry.getProductName());
        // Quantity and unit are joined after an x with no space, so quantity 3 with unit pcs shows
        // x3pcs.
        holder.countView.setText("x" + entry.getQuantity() + entry.getUnit());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_order_item;
    }

    public class OrderItemViewHolder extends FlexibleViewHolder{

        public TextView nameView, countView;
        public LstImageView picture;
        /**
         * Package-private and set by bindViewHolder. It is null until the first bind.
         */
        OrderEntry boundEntry;

        public OrderItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // A click publishes the entry of the item currently bound to this holder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus2.getInstance(v.getContext())
                            .publishSubject(OrderEntryHolder.class)
                            .onNext(new OrderEntryHolder(boundEntry));
                }
            });

            picture = view.findViewById(R.id.deliver_detail_order_pic);
            nameView = view.findViewById(R.id.deliver_detail_order_name);
            countView = view.findViewById(R.id.deliver_detail_order_num);
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals an OrderItem.
        if(o == null || OrderItem.class != o.getClass()){
            return false;
        }

        OrderItem orderItem = (OrderItem) o;

        // Equality and hashCode both follow the entry, so the entry must not be null.
        return entry.equals(orderItem.entry);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }
}
