/*
 * Declares a model contract with one upgrade query that returns an untyped Observable.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeRequest;

import rx.Observable;

public class DeliverUpgrade {
    public interface Model {
        Observable queryDeliverUpgrade(DeliverUpgradeRequest request);
    }

}
