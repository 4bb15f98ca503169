/*
 * Contract for the receive-address presenter: loading receiver info from a link, replacing it, and
 * saving an edited address.
 */
package placeorder.receiveaddress;

import android.net.Uri;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.SaveReceiveAddressRequest;

public interface ReceiveAddressPresenter {

    void loadReceiverInfo(Uri uri);

    void updateReceiverInfo(ReceiverInfo receiverInfo);

    void saveReceiveAddress(SaveReceiveAddressRequest saveReceiveAddressRequest);
}
