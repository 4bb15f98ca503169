/*
 * Records the IDs of element monitors registered through this instance and forwards each new
 * monitor to ProbeManager, so a given ID is passed on at most once per instance.
 */
package observer.base;

import probe.dispatch.ProbeManager;
import probe.element.monitor.ElementMonitor;

import java.util.ArrayList;
import java.util.List;

public abstract class ObserverRegistry {


    /**
     * Null until the first registration call creates it.
     */
    public List<String> obseverIDs;


    /*
     * 传入的自定义监控必须有ID
     */
    public void registMonitorObsever(ElementMonitor... elementMonitors) {
        if (obseverIDs == null) {
            obseverIDs = new ArrayList<>();
        }
        if (elementMonitors.length > 0) {
            for (ElementMonitor elementMonitor : elementMonitors) {
                if (elementMonitor == null || elementMonitor.getID() == null ||
                        elementMonitor.getID().length() <= 0 || obseverIDs.contains(elementMonitor.getID())) {
                    continue;
                }
                obseverIDs.add(elementMonitor.getID());
                ProbeManager.getInstance().registerMonitor(elementMonitor);
            }
        }
    }

    /**
     * Single-monitor form with the same skip rules; a duplicate ID returns without calling
     * ProbeManager.
     */
    public void registMonitorObsever(ElementMonitor elementMonitor) {
        if (obseverIDs == null) {
            obseverIDs = new ArrayList<>();
        }
        if (elementMonitor == null || elementMonitor.getID() == null ||
                elementMonitor.getID().length() <= 0 || obseverIDs.contains(elementMonitor.getID())) {
            return;
        }
        obseverIDs.add(elementMonitor.getID());
        ProbeManager.getInstance().registerMonitor(elementMonitor);
    }


}
