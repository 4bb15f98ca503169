/*
 * Creates a view from a component model and, being a ViewBinder, also binds and unbinds data on
 * that view.
 */
package d.c.f.e0.w.d.callback;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

public interface ComponentViewFactory<T> extends ViewBinder<T> {
    View createView(Context context, ComponentModel model);
}
