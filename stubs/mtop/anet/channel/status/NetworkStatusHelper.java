// Stand-in for anet.channel.status.NetworkStatusHelper (Alibaba ANet network library): the current
// network kind and its change listeners; the stand-in reports WIFI until told otherwise.
package anet.channel.status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatusHelper {
    public enum NetworkStatus {
        NONE,
        NO,
        G2,
        G3,
        G4,
        WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4;
        }

        public boolean isWifi() {
            return this == WIFI;
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final List<INetworkStatusChangeListener> LISTENERS =
            new CopyOnWriteArrayList<INetworkStatusChangeListener>();
    private static volatile NetworkStatus status = NetworkStatus.WIFI;

    public static NetworkStatus getStatus() {
        return status;
    }

    public static boolean isConnected() {
        return status != NetworkStatus.NONE && status != NetworkStatus.NO;
    }

    /** Sets the network kind and tells the listeners when it changed. */
    public static void setStatus(NetworkStatus newStatus) {
        if (newStatus == null || newStatus == status) {
            return;
        }
        status = newStatus;
        for (INetworkStatusChangeListener l : LISTENERS) {
            l.onNetworkStatusChanged(newStatus);
        }
    }

    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void removeStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }
}
