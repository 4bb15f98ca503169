/*
 * Head item that reuses TrackHeadItem and changes only the layout, inflating the loading-error
 * view.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.R;

public class LoadingErrorItem extends TrackHeadItem {
    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_loading_error;
    }
}
