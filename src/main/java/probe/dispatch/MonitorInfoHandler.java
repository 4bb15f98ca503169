package probe.dispatch;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

/**
 * 监控数据处理基类
 * 
 *
 */
public abstract class MonitorInfoHandler {
    
    /**
     * 处理监控数据
     */
    abstract public void handle(StableProbeMonitorInfo info);

}
