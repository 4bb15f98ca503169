/*
 * Carries an IndependentElement as its own type, which is the argument type of
 * TreeMonitorAdapter's abstract monitorIndependent overload.
 */
package tree.wrap;

import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

public class IndependentWrapper {

    public IndependentElement element;

    public IndependentWrapper(IndependentElement element) {
        this.element = element;
    }

    public IndependentElement getElement() {
        return element;
    }
}
