// Stand-in for mtopsdk.mtop.stat.MtopMonitor (Alibaba MTOP SDK): the registered request monitors;
// MtopBuilder commits each request and answer to them.
package mtopsdk.mtop.stat;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MtopMonitor {
    public static final String TYPE_REQUEST = "TYPE_REQUEST";
    public static final String TYPE_RESPONSE = "TYPE_RESPONSE";
    public static final String TYPE_ERROR_RESPONSE = "TYPE_ERROR_RESPONSE";

    private static final List<IMtopMonitor> MONITORS = new CopyOnWriteArrayList<IMtopMonitor>();

    public static void addMtopMonitor(IMtopMonitor monitor) {
        if (monitor != null) {
            MONITORS.add(monitor);
        }
    }

    public static void removeMtopMonitor(IMtopMonitor monitor) {
        MONITORS.remove(monitor);
    }

    public static void commit(String type, HashMap<String, String> data) {
        for (IMtopMonitor m : MONITORS) {
            m.onCommit(type, new HashMap<String, String>(data));
        }
    }
}
