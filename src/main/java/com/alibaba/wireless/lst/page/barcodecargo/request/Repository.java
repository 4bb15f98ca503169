/*
 * Declares the parameters for recording a scanned barcode with its offer ids, marked @Keep.
 */
package com.alibaba.wireless.lst.page.barcodecargo.request;

import android.support.annotation.Keep;

public interface Repository {
    interface AddScanBarCodeHistory {
        @Keep
        class Params {
            public String barcode;
            public String offerIds;
        }
    }
}
