/*
 * Forwards bundle lifecycle events from Atlas to OnLineMonitor.onInstallBundler, keyed by bundle
 * location with a stage code: 0 before install, 1 installed, 2 before start, 3 started.
 * startBundleWatch registers a new listener on every call.
 */
package com.taobao.apm.monitor;

import android.taobao.atlas.framework.Atlas;

import com.taobao.onlinemonitor.OnLineMonitor;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class BundleWatch implements BundleListener{
    /**
     * Custom event types, checked alongside the standard INSTALLED and STARTED values.
     */
    public static final int BEFORE_INSTALL = 10086;
    public static final int BEFORE_STARTED = 10087;

    public static void startBundleWatch(){
        Atlas.getInstance().addBundleListener(new BundleWatch());
    }

    @Override
    public void bundleChanged(BundleEvent event) {
        // Events without a bundle, and every other event type, are dropped without a report.
        if(event != null && event.getBundle() != null){
            int typeValue = event.getType();
            if(typeValue == BundleEvent.INSTALLED){
                OnLineMonitor.onInstallBundler(event.getBundle().getLocation(),1);
            }else if(typeValue == BEFORE_INSTALL){
                OnLineMonitor.onInstallBundler(event.getBundle().getLocation(),0);
            }else if(typeValue == BundleEvent.STARTED){
                OnLineMonitor.onInstallBundler(event.getBundle().getLocation(),3);
            }else if(typeValue == BEFORE_STARTED){
                OnLineMonitor.onInstallBundler(event.getBundle().getLocation(),2);
            }
        }
    }
}
