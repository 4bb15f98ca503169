/*
 * Wraps a list of order entries. The constructor replaces the default empty list with the one
 * passed in.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

import java.util.LinkedList;
import java.util.List;

public class OrderEntryList{
    public List<OrderEntry> entries = new LinkedList<>();

    public OrderEntryList(List<OrderEntry> entries){
        this.entries = entries;
    }
}
