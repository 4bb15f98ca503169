/*
 * A RoutingModel whose action does nothing and returns null, so running it performs no navigation.
 * getInstance creates one shared instance on its first call and returns that same instance on
 * every later call.
 */
package com.alibaba.wireless.lst.router.tool;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.callback.ModelAction;

public class WakeAppModel extends RoutingModel {

    public static WakeAppModel one;

    public WakeAppModel() {
        action(new ModelAction() {
            @Override
            public Void run(RoutingModel model) {
                // 唤醒不做任何处理
                return null;
            }
        });
    }

    public static WakeAppModel getInstance() {
        if (one == null) {
            one = new WakeAppModel();
        }

        return one;
    }
}
