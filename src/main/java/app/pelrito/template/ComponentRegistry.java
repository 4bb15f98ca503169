/*
 * Maps component type names to classes and hands out a ComponentViewFactory for a type by creating
 * an instance of its class reflectively. The constructor seeds four built-in types, register adds
 * more, and getFactory looks up the name and builds a fresh instance on every call.
 */
package app.pelrito.template;

import d.c.f.e0.w.d.callback.ComponentFactoryRegistry;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.dinamic.component.DinamicComponent;

import com.alibaba.wireless.lst.turbox.ext.layout.ListItemViewComponent;
import com.alibaba.wireless.lst.turbox.ext.layout.ListViewComponent;
import com.alibaba.wireless.lst.turbox.ext.layout.TabViewComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry implements ComponentFactoryRegistry {

  public Map<String, Class> componentClasses;

  public ComponentRegistry() {
    componentClasses = new HashMap<>();
    componentClasses.put("dinamicComponent", DinamicComponent.class);
    componentClasses.put("tabViewComponent", TabViewComponent.class);
    componentClasses.put("listViewComponent", ListViewComponent.class);
    componentClasses.put("listWithHeaderComponent", ListItemViewComponent.class);
  }

  /**
   * A repeated type replaces the earlier class, built-in entries included; a null type or class is
   * ignored.
   */
  public void register(String type, Class cls) {
    if (type == null || cls == null) {
      return;
    }
    componentClasses.put(type, cls);
  }

  @Override
  public ComponentViewFactory getFactory(String type) {
    Class cls = componentClasses.get(type);
    if (cls == null) {
      return null;
    }
    try {
      // The class needs an accessible no-argument constructor. A failed construction, or a class
      // that is not a ComponentViewFactory, ends in the catch and yields null.
      return (ComponentViewFactory) cls.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }
}
