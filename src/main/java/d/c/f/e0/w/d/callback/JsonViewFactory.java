/*
 * A component view factory that can also be given a JSON object through bindJson.
 */
package d.c.f.e0.w.d.callback;

import com.alibaba.fastjson.JSONObject;

public interface JsonViewFactory<T> extends ComponentViewFactory<T> {

    void bindJson(JSONObject json);

}
