/*
 * Display contract for a loading state, address results with a total, or an error code.
 */
package placeorder.address;

import com.alibaba.wireless.lst.page.placeorder.dialog.address.AddressModel;

import java.util.List;

public interface AddressView {
    void showLoading();

    void showView(int total, List<AddressModel> idsData);

    void showError(int error);
}
