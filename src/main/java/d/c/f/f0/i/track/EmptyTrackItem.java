/*
 * Track placeholder shown when a package has no trace. It equals any other instance by layout.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.R;

public class EmptyTrackItem extends TrackHeadItem{

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_empty_track;
    }

}
