/*
 * Action that a matched rule runs on its RoutingModel.
 */
package app.router.callback;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * 规则执行的动作
 */
public interface ModelAction {
    Void run(RoutingModel model);
}
