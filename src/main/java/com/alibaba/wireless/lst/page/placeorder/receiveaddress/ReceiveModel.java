package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import rx.Observable;

/**
 * Where the receive-address page gets the receiver it edits and saves the edited address.
 */
public interface ReceiveModel {

    /**
     * The receiver the order page left under this hash, or null when there is none.
     */
    ReceiverInfo getReceiveInfoByHash(int hash);

    /**
     * Emits true once the address is saved, or an error with the server's description.
     */
    Observable saveReceiveAddress(SaveReceiveAddressRequest request);
}
