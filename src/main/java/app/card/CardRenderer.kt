/*
 * Defines what a card renderer must do: create its view, bind JSON data by index, route typed
 * events through matchers and listeners, track its position, and release resources.
 */
package app.card

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject

interface CardRenderer {

    /**
     * Returns false by default, so an implementation has to override this to enable paging.
     */
    fun isPagingEnabled(): Boolean {
        return false
    }

    fun createView(context: Context): View

    fun destroy()

    fun <T> registerMatcher(clz: Class<T>, matcher: EventMatcher<T>?)

    fun <T> registerListener(clz: Class<T>, listener: EventListener2<T>)

    fun onPositionChanged(position: Int)

    fun bindData(view: View, data: JSONObject, index: Int, shouldNotify: Boolean = true)
}
