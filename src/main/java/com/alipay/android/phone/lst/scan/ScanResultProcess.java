/*
 * Runs a scan result through an ordered chain of handlers. Each handler receives the chain and
 * either calls chain() to pass the result to the next handler or stops there. process works on a
 * snapshot of the list, so adding handlers during a run does not affect that run.
 */
package com.alipay.android.phone.lst.scan;

import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultProcess {

    public List<ScanResultHandler> list = Collections.synchronizedList(new ArrayList<>());

    public void addScanResultHandler(ScanResultHandler scanResultHandler) {
        // Nulls and handlers already present, compared by equals, are skipped, so each handler
        // runs at most once per result.
        if (!this.list.contains(scanResultHandler)
                && null != scanResultHandler) {
            this.list.add(scanResultHandler);
        }
    }

    public void addScanResultHandlerList(List<ScanResultHandler> l) {
        for (ScanResultHandler sh : l) {
            addScanResultHandler(sh);
        }
    }

    public void process(MaScanResult maScanResult) {
        new ChainImpl(new ArrayList<>(list), maScanResult).chain(maScanResult);
    }

    static public interface ScanResultHandler {
        void handle(Chain chain, MaScanResult maScanResult);
    }

    static public interface Chain {
        void chain(MaScanResult maScanResult);
    }

    public static class ChainImpl implements Chain {
        public List<ScanResultHandler> list;

        public int index = 0;

        public MaScanResult maScanResult;

        public ChainImpl(List<ScanResultHandler> list, MaScanResult maScanResult) {
            this.list = list;
            this.maScanResult = maScanResult;
        }

        @Override
        public void chain(MaScanResult maScanResult) {
            // The index moves forward before the handler runs, so a handler that calls chain()
            // reaches the next handler, and a call past the end does nothing. The argument is
            // ignored, and the result stored at construction is passed on instead.
            if (index < list.size()) {
                ScanResultHandler scanResultHandler = list.get(index++);
                scanResultHandler.handle(this, this.maScanResult);
            }

        }
    }


}
