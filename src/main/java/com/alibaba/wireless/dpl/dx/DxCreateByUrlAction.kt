/*
 * Deferred action that builds a fresh evaluator from the script code and attaches it to the
 * template view, then renders. The order matters because rendering uses that evaluator.
 */
package com.alibaba.wireless.dpl.dx

import android.content.Context
import android.view.ViewGroup
import app.card.TemplateView
import com.alibaba.wireless.lst.tinyscript.TinyScript

internal class DxCreateByUrlAction(
    private val templateView: TemplateView,
    private val script: String,
    private val context: Context,
    private val container: ViewGroup,
    private val name: String,
    private val url: String,
    private val version: Int
) : () -> Unit {
    override fun invoke() {
        templateView.evaluator = TinyScript.singleInstance().loadCode(script).newEvaluator()
        templateView.render(context, container, name, url, version)
    }
}
