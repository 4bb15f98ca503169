/*
 * One node in a chain of template renderers: renderWithChain gets the model and an iterator over
 * further nodes, and setData, refresh and clear manage the node's data.
 */
package d.c.f.e0.w.d.callback;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import java.util.Iterator;

public interface TemplateNode {

    View renderWithChain(Context context, TemplateModel model, Iterator<TemplateNode> chain);

    void setData(Object data);

    void refresh();

    void clear();
}
