/*
 * Keeps element monitors in a map keyed by each monitor's own ID, so a monitor can be registered
 * and later looked up by that ID.
 */
package probe.dispatch;

import probe.element.monitor.ElementMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 元素监控注册基类<br/>
 * 可注册一个或多个元素监控器，以ID区分
 * 
 *
 */
public abstract class ElementRegistry {
    
    public Map<String, ElementMonitor> elements;
    
    public void register(ElementMonitor monitor) {
        // Null monitors and monitors with a null or empty ID are ignored, and a repeated ID
        // replaces the earlier monitor.
        if (monitor != null && monitor.getID() != null && monitor.getID().length() > 0) {
            if (elements == null) {
                elements = new HashMap<String, ElementMonitor>();
            }
            this.elements.put(monitor.getID(), monitor);
        }
    }
    
    public ElementMonitor find(String elementID) {
        if (this.elements != null && this.elements.containsKey(elementID)) {
            return this.elements.get(elementID);
        }
        return null;
    }

}
