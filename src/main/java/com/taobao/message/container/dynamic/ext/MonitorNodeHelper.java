/*
 * Attaches a MonitorNode to a DynamicContainer, in debug builds only. The node lists the
 * container's layers that are AbsComponent instances as its roots. Pause and resume of the
 * container are forwarded to it through a custom presenter. Any failure during setup is logged and
 * not thrown.
 */
package com.taobao.message.container.dynamic.ext;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.tool.node.MonitorNode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

public class MonitorNodeHelper {

    public static void attach(final DynamicContainer container) {
        if (container == null) {
            return;
        }
        if (!Env.isDebug()) {
            return;
        }
        try {
            // Roots are rebuilt from container.mLayers on every call, so layers added later are
            // included. Layers that are not AbsComponent are skipped.
            final MonitorNode node = new MonitorNode(container.getContext(), container.getView(), 2000L, new MonitorNode.OnListRoots() {
                @Override
                public List<AbsComponent> listRoots() {
                    final List<AbsComponent> components = new ArrayList<AbsComponent>();
                    JAVA8.forEach(container.mLayers.values(), (iComponentized -> {
                        if (iComponentized instanceof AbsComponent) {
                            components.add((AbsComponent)iComponentized);
                        }
                    }));
                    return components;
                }
            });
            // Without this adapter the node would not see the container's pause and resume.
            container.addCustomPresenter(new CustomPresenterAdapter() {
                @Override
                public void onPause() {
                    node.onPause();
                }

                @Override
                public void onResume() {
                    node.onResume();
                }
            });
            container.addExtensionNode(node, 10);
        } catch (Throwable e) {
            MessageLog.e(e.toString());
        }
    }
}
