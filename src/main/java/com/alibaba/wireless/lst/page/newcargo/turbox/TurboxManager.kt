/*
 * Turns template models into views through one TemplateContainer and binds JSON data into them.
 * Models come either from TemplateLoader.fetchRemote (fetchViewAsync) or from the caller
 * (createView). bind merges or resets a single stored JSONObject and passes a copy of it to the
 * container. Failures in fetch, bind and onAppear are sent as PageTracker custom hits tagged
 * "TurboxManager" with the stack trace. release destroys the container.
 */
package com.alibaba.wireless.lst.page.newcargo.turbox

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel

import app.component.autoappear.autoAppearOnBind
import app.pelrito.template.TemplateLoader
import app.template.view.DataTemplateView
import app.template.view.RenderEngineHolder
import app.template.view.TemplateContainer
import app.template.view.TemplateViewBuilder
import app.tracking2.PageTracker
import app.util3.tryOrDefault

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class TurboxManager(addDataSourceRender: Boolean = true) {

    private val tag = "TurboxManager"

    private val templateRender = TemplateContainer()

    private val templateManager = TemplateLoader()

    private val data = JSONObject()

    /**
     * The DataTemplateView child, when enabled, is added before the template view builder. The
     * loader is set so the container can load templates through the same TemplateLoader.
     */
    init {
        if (addDataSourceRender) {
            templateRender.addChild(DataTemplateView())
        }
        templateRender.addChild(TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()))
        templateRender.setLoader(templateManager)
    }

    /**
     * A null input or isReset clears the stored data first; otherwise keys are merged and later
     * values win. Example: stored {a:1,b:2}, then bind({b:3}, false) gives {a:1,b:3}, and
     * bind(null, false) gives {}.
     */
    private fun updateData(data: JSONObject?, isReset: Boolean) {
        if (data == null || isReset) {
            this.data.clear()
        }
        if (data != null) {
            this.data.putAll(data.innerMap)
        }
    }

    fun fetchViewAsync(
        context: Context?,
        container: ViewGroup,
        templateUri: String?,
        usePipelineCache: Boolean,
        autoAppear: Boolean
    ): Observable<View?> {
        // The map step runs on the main thread because it adds the new view to the container. A
        // null model emits null. doOnError only reports the error, which still reaches the
        // subscriber.
        return templateManager.fetchRemote(context, templateUri)
            .observeOn(AndroidSchedulers.mainThread())
            .map { model: TemplateModel? ->
                val components = model?.components
                components?.forEach { component: ComponentModel ->
                    component.usePipelineCache = usePipelineCache
                    component.autoAppearOnBind(autoAppear)
                }
                val view = if (model != null) templateRender.createView(context, model) else null
                // apply returns the view itself, so the map emits the view it has just attached.
                view?.apply {
                    container.addView(view)
                }
            }
            .doOnError { e: Throwable? ->
                PageTracker.newCustomHit(tag).apply {
                    setControl("CreateView")
                    putProperty("exception", Log.getStackTraceString(e))
                }.send()
            }
    }

    /**
     * Applies the same component flags as fetchViewAsync, but synchronously and without attaching
     * the view to any container.
     */
    fun createView(
            context: Context?,
            templateModel: TemplateModel?,
            usePipelineCache: Boolean = true,
            autoAppear: Boolean = true
    ): View {
        templateModel?.components?.forEach {
            it.usePipelineCache = usePipelineCache
            it.autoAppearOnBind(autoAppear)
        }
        val view = templateRender.createView(context, templateModel)
        return view
    }

    /**
     * HashMap(it) makes a shallow copy, so later updateData calls do not change a map that has
     * already been handed out.
     */
    private fun toMap(): MutableMap<String, Any> = data.innerMap.let { HashMap(it) }

    /**
     * Merges or resets the stored data, then binds the whole accumulated map, not just the new
     * keys.
     */
    fun bind(data: JSONObject?, clear: Boolean) {
        tryOrDefault(null, { e ->
            PageTracker.newCustomHit(tag).apply {
                setControl("Bind")
                putProperty("exception", Log.getStackTraceString(e))
            }.send()
        }) {
            updateData(data, clear)
            templateRender.bindData(toMap())
        }
    }

    fun release() {
        templateRender.destroy()
    }

    /**
     * Passes the index straight to the container as its priority.
     */
    fun onAppear(index: Int) {
        tryOrDefault(null, { e ->
            PageTracker.newCustomHit(tag).apply {
                setControl("OnAppear")
                putProperty("exception", Log.getStackTraceString(e))
            }.send()
        }) {
            templateRender.setPriority(index)
        }
    }
}
