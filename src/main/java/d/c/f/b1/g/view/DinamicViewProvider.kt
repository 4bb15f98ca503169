/*
 * Builds a view from a dinamic template. The whole config map becomes the "template" entry of a
 * fresh ComponentModel, and DinamicComponent creates the view asynchronously. Each created view is
 * bound to the triggering event before it is emitted. PelriToInitializer.init5 runs first, on
 * every call, with the application context.
 */
package d.c.f.b1.g.view

import android.content.Context
import android.view.View
import app.dinamic.component.DinamicComponent
import app.pelrito.template.PelriToInitializer
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import rx.Observable

class DinamicViewProvider(val event: UISrvProtocolEvent?) : ViewProvider() {
    override fun create(context: Context, config: Map<String, Any>?): Observable<View>? {
        PelriToInitializer.init5(context.applicationContext);
        val componentModel = ComponentModel()
        componentModel.config = HashMap<String, Any>()
        componentModel.config["template"] = JSONObject(config)
        val dinamicComponent = DinamicComponent()
        return dinamicComponent.createObservableView(context, componentModel).flatMap { view ->
            dinamicComponent.bindData(view, event);
            Observable.just(view);
        }
    }
}
