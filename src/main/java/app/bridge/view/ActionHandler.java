/*
 * Handler contract: execute runs one configured action against a component, its view and data; end
 * finishes it.
 */
package app.bridge.view;

import android.view.View;

import d.c.f.b1.g.view.ViewFactory;

import java.util.Map;

public interface ActionHandler {
    void execute(Object component, View ownView, Map<String, Object> data, ViewFactory.ActionConfig actionConfig);
    void end();
}
