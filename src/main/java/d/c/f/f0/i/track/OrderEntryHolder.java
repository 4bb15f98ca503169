/*
 * Holds one order entry; the constructor receives the entry but keeps no reference to it.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

public class OrderEntryHolder {
    public OrderEntryHolder(OrderEntry entry) {
    }
}
