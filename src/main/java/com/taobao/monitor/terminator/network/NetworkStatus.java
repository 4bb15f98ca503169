/*
 * Process-wide weak-network flag in a singleton: the network quality listener writes it through
 * setWeakNet and readers query isWeakNet.
 */
package com.taobao.monitor.terminator.network;

public class NetworkStatus {

    public boolean isWeakNet = false;

    public static NetworkStatus instance() {
        return Holder.INSTANCE;
    }

    public boolean isWeakNet() {
        return isWeakNet;
    }

    public void setWeakNet(boolean isWeakNet) {
        this.isWeakNet = isWeakNet;
    }

    /**
     * Holder idiom: INSTANCE is built when instance() first touches this class, and class
     * initialization makes that thread-safe.
     */
    public static final class Holder {
        public static final NetworkStatus INSTANCE = new NetworkStatus();
    }

}
