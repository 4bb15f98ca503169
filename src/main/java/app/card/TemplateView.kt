/*
 * Abstract card renderer that keeps an optional Evaluator for subclasses to use.
 */
package app.card

import android.content.Context
import android.view.ViewGroup
import com.alibaba.wireless.lst.tinyscript.Evaluator

abstract class TemplateView : CardRenderer {

    /**
     * Stays null until a caller assigns an evaluator.
     */
    var evaluator: Evaluator? = null

    fun render(context: Context, parent: ViewGroup, templateName: String, dataName: String, index: Int) {
    }
}
