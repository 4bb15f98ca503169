/*
 * Turns arbitrary data into a TemplateModel, with an Android context available.
 */
package d.c.f.e0.w.d.callback;

import android.content.Context;

import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

public interface TemplateParser {

    TemplateModel parse(Context context, Object data);

}
