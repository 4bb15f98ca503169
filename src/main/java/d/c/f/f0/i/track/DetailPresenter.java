/*
 * Actions a delivery detail screen calls: load a request, switch warehouse by filter index, and
 * release.
 */
package d.c.f.f0.i.track;

import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetailRequest;

public interface DetailPresenter{
    void load(DeliverDetailRequest request);
    void selectWarehouse(int index);
    void uninit();
}
