/*
 * Static entry point for the upgrade feature's network calls, each handed to
 * DeliverUpgradeRepository, plus a per-user expiry gate. saveExpiredTime writes the server's
 * expiry into a store named by the user id, and isReachExpiredTime reads it back to decide whether
 * the handler may query again.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeCloseRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeSaveAddressRequest;

import app.service3.ServiceManager;
import app.rx.DefaultErrorSubscriber;
import app.service2.StorageService;
import app.observable.NetObservables;
import app.service.storage.SimpleStore;
import app.util3.HostConfig;

import rx.Observable;
import rx.Subscriber;

public class DeliverUpgradeModel{

    /**
     * Key of the expiry value in each user's named store, written as a long millis value and read
     * back as a Long.
     */
    public static final String EXPIREDTIMEKEY = "Deliver_Upgrade_ExpiredTime";

    /**
     * These three methods only delegate; the Observables are raw, so subscribers receive Object
     * unless they declare a type, as the handler does with DeliverUpgradeData.
     */
    public static Observable queryDeliverUpgrade(DeliverUpgradeRequest request) {
       return DeliverUpgradeRepository.queryDeliverUpgrade(request);
    }

    public static Observable saveDeliverUpgrade(DeliverUpgradeSaveAddressRequest request) {
        return DeliverUpgradeRepository.saveDeliverUpgrade(request);
    }

    // True when no stored expiry for the current user has been reached yet
    public static boolean isReachExpiredTime() {
        StorageService service = ServiceManager.getOrCreate(StorageService.class);
        String userId = HostConfig.getUserId();
        SimpleStore store = service.getNamedStore(userId);
        // A missing store for this user counts as reached, so the handler goes on to query.
        if (store == null) {
            return true;
        }

        long expiredTime = 0;
        try {
            // A missing value unboxes null and a non-Long value fails the cast; both exceptions
            // are caught and leave 0, which every current time passes.
            expiredTime = (Long) service.getNamedStore(userId).get(EXPIREDTIMEKEY);
        } catch (Exception e) {
        }
        // Compared with the wall clock in epoch millis: with a stored 1000, a current time of 500
        // gives false, and 1000 or later gives true.
        if(System.currentTimeMillis() < expiredTime){
            return  false;
        }
        return true;
    }

    /**
     * Stores the expiry asynchronously under NetObservables' default timeout; errors go to
     * DefaultErrorSubscriber instead of the caller.
     */
    public static void saveExpiredTime(final String expiredStr) {
        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> p) {
                StorageService service = ServiceManager.getOrCreate(StorageService.class);
                long expiredTime = 0;
                try {
                    // A null or non-numeric string throws NumberFormatException and stores 0,
                    // which reopens the gate at once.
                    expiredTime = Long.valueOf(expiredStr);
                } catch (NumberFormatException e) {
                }
                service.getNamedStore(HostConfig.getUserId()).put(EXPIREDTIMEKEY, expiredTime);
                p.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber());
    }


    public static Observable closeDeliverUpgrade(DeliverUpgradeCloseRequest request) {
        return DeliverUpgradeRepository.closeDeliverUpgrade(request);
    }



}
