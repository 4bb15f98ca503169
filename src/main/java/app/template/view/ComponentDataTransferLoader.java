/*
 * Converts a component's data through a ComponentDataTransfer class named by string. A null name
 * returns the data unchanged; otherwise the class is loaded by reflection, built with its
 * no-argument constructor, and its transfer result is returned.
 */
package app.template.view;

import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class ComponentDataTransferLoader {

    public Object load(ComponentViewFactory host, String clazzStr, Object data) {

        if (clazzStr == null) {
            return data;
        }

        try {
            Class<? extends ComponentDataTransfer> f = ComponentDataTransfer.class;
            Class<?> clazz = Class.forName(clazzStr);
            if (f.isAssignableFrom(clazz)) {
                ComponentDataTransfer o = (ComponentDataTransfer) clazz.newInstance();
                Object obj = o.transfer(host, data);
                return obj;
            }

            // A class that is not a ComponentDataTransfer yields null, and so does any failure to
            // load or construct it.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
