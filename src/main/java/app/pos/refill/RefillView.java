/*
 * Callbacks the presenter uses to report the start, result and failure of each page load for a
 * category.
 */
package app.pos.refill;

import com.alibaba.wireless.lstretailer.main.pos.PosRefillResponseModel;

public interface RefillView {
    void onModelLoading(int page, String categoryId);
    void onModelLoaded(String categoryId, int page, PosRefillResponseModel responseData);
    void onModelLoadFailed(String categoryId, int page, Throwable throwable);
}
