/*
 * Marker that closes a trace list. Its own layout keeps it unequal to head and empty items.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.R;

public class TrackEndItem extends TrackHeadItem{

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_track_end_item;
    }
}
