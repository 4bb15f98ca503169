/*
 * Base class whose create turns a config map into an Observable view.
 */
package d.c.f.b1.g.view

import android.content.Context
import android.view.View
import rx.Observable

abstract class ViewProvider {
    abstract fun create(context: Context, config: Map<String, Any>?): Observable<View>?
}
