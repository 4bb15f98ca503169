/*
 * Callbacks the presenter uses to show receiver info, report a failed cache lookup, and report
 * save results.
 */
package placeorder.receiveaddress;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

public interface ReceiveAddressView {

    void errorMemoryRecovery();

    void saveReceiveAddressFail(String message);

    void saveReceiveAddressSuccess(ReceiverInfo receiverInfo);

    void updateView(ReceiverInfo receiverInfo);
}
