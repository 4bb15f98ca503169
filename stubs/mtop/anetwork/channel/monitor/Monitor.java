// Stand-in for anetwork.channel.monitor.Monitor (Alibaba ANet network library): the measured network
// quality and its listeners. The stand-in measures nothing and reports Fast until told otherwise.
package anetwork.channel.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.monitor.INetworkQualityChangeListener;
import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    private static final List<INetworkQualityChangeListener> LISTENERS =
            new CopyOnWriteArrayList<INetworkQualityChangeListener>();
    private static volatile NetworkSpeed speed = NetworkSpeed.Fast;

    public static NetworkSpeed getNetworkSpeed() {
        return speed;
    }

    /** Sets the quality and tells the listeners when it changed. */
    public static void setNetworkSpeed(NetworkSpeed newSpeed) {
        if (newSpeed == null || newSpeed == speed) {
            return;
        }
        speed = newSpeed;
        anet.channel.monitor.NetworkSpeed value = anet.channel.monitor.NetworkSpeed.valueOf(newSpeed.name());
        for (INetworkQualityChangeListener l : LISTENERS) {
            l.onNetworkQualityChanged(value);
        }
    }

    public static void addListener(INetworkQualityChangeListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(INetworkQualityChangeListener listener) {
        LISTENERS.remove(listener);
    }
}
