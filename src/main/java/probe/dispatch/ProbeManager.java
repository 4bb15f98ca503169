/*
 * Lazily created singleton that switches the probe SDK's logging flags and hands element monitors
 * to whatever ElementRegistry the service registry holds.
 */
package probe.dispatch;

import com.taobao.stable.probe.sdk.core.StableProbeConfig;

import probe.element.monitor.ElementMonitor;
import service.registry.ServiceRegistry;

/**
 * 探针管理器
 * 
 *
 */
public class ProbeManager {
    
    public static ProbeManager instance;
    
    public static ProbeManager getInstance() {
        if (instance == null) {
            instance = new ProbeManager();
        }
        return instance;
    }
    
    /**
     * Both the general log flag and the link log flag get the same value.
     */
    public void setLogEnabled(boolean isOpenLog) {
        StableProbeConfig.isOpenLog = isOpenLog;
        StableProbeConfig.isOpenLinkLog = isOpenLog;
    }

    public void registerMonitor(ElementMonitor monitor) {
        ElementRegistry registry = ServiceRegistry.getInstance().getService(ElementRegistry.class);
        // If no ElementRegistry is registered or the monitor is null, the call does nothing.
        if (registry != null && monitor != null) {
            registry.register(monitor);
        }
    }

}
