/*
 * Static handler registry shared across the process. Callers get a copy, so handlers added later
 * do not change lists already taken.
 */
package com.alipay.android.phone.lst.scan;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHandlerListWrapper {
    public static List<ScanResultProcess.ScanResultHandler> list = new ArrayList<>();

    public static void add(ScanResultProcess.ScanResultHandler scanResultHandler) {
        list.add(scanResultHandler);
    }

    public static List<ScanResultProcess.ScanResultHandler> getScanResultHandlerList() {
        return new ArrayList<>(list);
    }
}
