/*
 * Monitor info tied to one tree-log element, either independent or combined, with exactly one of
 * the two set by the chosen constructor. It prefixes the base monitor case with that element's
 * root point and element id. It also resolves the root node from the element's own root point
 * rather than from the current root.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import link.log.LinkLog;
import probe.treelog.service.TreeLogNodeService;

@Keep
public class StableProbeElementMonitorInfo extends StableProbeMonitorInfo {
    public IndependentElement iElement;
    public CombinedElement cElement;

    public StableProbeElementMonitorInfo(IndependentElement element) {
        this.iElement = element;
    }

    public StableProbeElementMonitorInfo(CombinedElement element) {
        this.cElement = element;
    }

    public CombinedElement getCombinedElement() {
        return cElement;
    }

    public IndependentElement getIndependentElement() {
        return iElement;
    }

    @Override
    public String getMonitorCase() {
        String monitorCase = super.getMonitorCase();
        if (iElement != null) {
            // Example: rPoint "home", eID "e1" and a base case "12_3" give "home_e1_12_3"; when
            // both elements are null, the base case is returned unchanged.
            monitorCase = String.format("%s_%s_%s", iElement.rPoint, iElement.eID, monitorCase);
        } else if (cElement != null) {
            monitorCase = String.format("%s_%s_%s", cElement.rPoint, cElement.eID, monitorCase);
        }
        return monitorCase;
    }

    @Override
    public RootNode getRootNode() {
        // The current root node is fetched first, so if the lookup by root point throws, that
        // current root node is still returned.
        RootNode rootNode = super.getRootNode();
        try {
            if (iElement != null) {
                rootNode = TreeLogNodeService.getInstance().getRootNode(iElement.rPoint);
            } else if (cElement != null) {
                rootNode = TreeLogNodeService.getInstance().getRootNode(cElement.rPoint);
            }
        } catch (Exception e) {
            LinkLog.logLink("StableProbeElementMonitorInfo getRootNode " + e.getMessage());
        }
        return rootNode;
    }
}
