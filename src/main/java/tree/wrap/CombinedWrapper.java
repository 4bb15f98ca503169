/*
 * Carries a CombinedElement as its own type, which is the argument type of TreeMonitorAdapter's
 * abstract monitorCombined overload.
 */
package tree.wrap;

import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;

public class CombinedWrapper {


    public CombinedElement element;

    public CombinedWrapper(CombinedElement element) {
        this.element = element;
    }

    public CombinedElement getElement() {
        return element;
    }
}
