/*
 * Creates a GarsaVexView immediately and emits it once. The event serves as the view's data, used
 * as-is when it is already a JSONObject and otherwise converted with JSON.toJSON. The optional
 * "url" config string and the shared viewCreator are passed to newInstance.
 */
package d.c.f.b1.g.view

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.garsavex.container.GarsaVexView
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import rx.Observable

class GarsaVexViewProvider(val event: UISrvProtocolEvent?) : ViewProvider() {
    var viewCreator = DXViewCreator()

    override fun create(context: Context, config: Map<String, Any>?): Observable<View>? {
        val jsonData = if (event == null) null else if (event as Any is JSONObject) event as JSONObject else JSON.toJSON(event) as JSONObject
        val url = if (config == null) null else config["url"] as? String

        return Observable.just(GarsaVexView.newInstance(context, viewCreator, url, jsonData))
    }
}
