/*
 * Maps a BindingX element id to an Android view, but only after checking that the base view still
 * belongs to the widget tree its root view currently shows. findViewBy reads the widget attached
 * to the base view and checks it against the view's animation tag and the root view's expanded
 * tree. Only then does it search by user id, and any failed check yields null. The private
 * getDXRootView helper walks up the parent chain to the nearest DXRootView.
 */
package com.taobao.android.dinamicx.bindingx;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.bindingx.plugin.android.NativeViewFinder;
import com.taobao.android.dinamicx.DXPublicConstant;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;


/**
 * Resolves a BindingX element id against the PelriTo widget tree that rendered the base view, and
 * returns the native view bound to the matching widget.
 */
public class DXBindingXNativeViewFinder implements NativeViewFinder {

    private DXRootView getDXRootView(View targetView) {
        if (targetView == null) {
            return null;
        }
        if (targetView instanceof DXRootView) {
            return (DXRootView) targetView;
        }

        View current = targetView;
        // The walk ends at the first DXRootView or at a view with no parent, and the check below
        // turns the second case into null.
        while (current.getParent() != null && !(current instanceof DXRootView)) {
            current = (View) current.getParent();
        }
        if (current instanceof DXRootView) {
            return (DXRootView) current;
        }

        return null;
    }

    private DXWidgetNode getFlattenWidget(View targetView) {
        if (targetView == null) {
            return null;
        }
        if (targetView instanceof DXRootView) {
            return ((DXRootView) targetView).getFlattenWidgetNode();
        }

        // Views other than a DXRootView carry their widget node as a tag, so a missing or
        // non-widget tag gives null.
        Object reference = targetView.getTag(DXWidgetNode.TAG_WIDGET_NODE);
        if (!(reference instanceof DXWidgetNode)) {
            return null;
        }

        return (DXWidgetNode) reference;
    }

    @Override
    public View findViewBy(View baseView, String id) {
        if (baseView == null || TextUtils.isEmpty(id)) {
            return null;
        }

        DXWidgetNode flattenWidget = getFlattenWidget(baseView);
        if (flattenWidget == null || flattenWidget.getReferenceNode() == null) {
            return null;
        }

        DXWidgetNode referenceNode = flattenWidget.getReferenceNode();
        Object expandView = baseView.getTag(DXPublicConstant.TAG_ANIMATION_EXPANDED_WIDGET_ON_VIEW);
        // This is an identity comparison: the view's expanded-widget tag must be this very node
        // object, not merely an equal one.
        if (referenceNode != expandView) {
            return null;
        }

        DXWidgetNode rootWidgetNode = referenceNode.queryRootWidgetNode();
        DXRootView rootView = null;
        if (referenceNode != null && referenceNode.getDXRuntimeContext() != null) {
            rootView = referenceNode.getDXRuntimeContext().getRootView();
        }
        // The root view must currently have expanded the same root node that this reference node
        // belongs to.
        if (rootView == null || rootView.getExpandWidgetNode() != rootWidgetNode) {
            return null;
        }
        String userId = DXBindingXManager.splitElement(id);
        // "this", in any letter case, resolves to the view of the base view's own node instead of
        // a searched one.
        if ("this".equalsIgnoreCase(userId)) {
            if (referenceNode.getReferenceNode() == null || referenceNode.getReferenceNode().getWRView() == null) {
                return null;
            }
            return referenceNode.getReferenceNode().getWRView().get();
        }

        DXWidgetNode destWidgetNode = null;

        // Falls back to the second query when the first finds nothing or finds a node without a
        // reference node.
        destWidgetNode = referenceNode.queryWTByUserId(userId);
        if (destWidgetNode == null || destWidgetNode.getReferenceNode() == null) {
            destWidgetNode = referenceNode.queryWidgetNodeByUserId(userId);
        }

        if (destWidgetNode != null
                && destWidgetNode.getReferenceNode() != null && destWidgetNode.getReferenceNode().getWRView() != null) {
            // The held reference may itself give back null.
            return destWidgetNode.getReferenceNode().getWRView().get();
        } else {
            return null;
        }
    }
}
