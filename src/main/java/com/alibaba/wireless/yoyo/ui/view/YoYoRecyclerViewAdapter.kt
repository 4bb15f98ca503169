/*
 * Wraps each holder a subclass creates in a vertical LinearLayout shell and, when the item at a
 * position carries a "template", appends a Dinamic view rendered from it. getItemViewType packs a
 * per-template counter into bits above 24 of the subclass's base type through the shared
 * TemplateIdRegistry. onCreateViewHolder unpacks that value into the base type for the subclass
 * and a template for the nested view. Binding runs the subclass bind first, then feeds the item's
 * "data" to the nested view. The registry is a single object shared by every adapter instance, so
 * ids stay stable across lists.
 */
package com.alibaba.wireless.yoyo.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.dinamic.component.DinamicComponent
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.yoyo.R

abstract class YoYoRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keyed by adapter position; each entry's "template" drives the view type and its "data" feeds
     * the nested view.
     */
    val items = HashMap<Int, JSONObject>()

    abstract val dataCount : Int
    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun bindItemHolder(holder: VH, pos: Int)
    /**
     * 因为子类要知道的模板类型和模板id，并不是同一个概念
     */
    abstract fun getBaseViewType(pos: Int): Int

    override fun getItemCount(): Int {
        // The count comes from the subclass, not from items, so positions may have no entry.
        return dataCount
    }

    override fun getItemViewType(position: Int): Int {
        var baseViewType = getBaseViewType(position)

        // Types at or above OFFSET already use the upper bits and are not re-encoded.
        if (baseViewType < TemplateIdRegistry.OFFSET) {
            val targetItem = items[position]
            val template = targetItem?.getJSONObject("template")
            if (template != null) {
                // Example: base type 3 with a first-seen template gives counter 1, so (1 shl 24)
                // or 3 = 16777219.
                var id = TemplateIdRegistry.encodeTemplateId(template, baseViewType)
                if (id != -1) {
                    baseViewType = id
                }
            }
        }

        return baseViewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Tags the RecyclerView so it can be recognised by tag lookup elsewhere.
        recyclerView?.tag = "yy_recycler_view"
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns YoyoViewHolder.
        val holder = viewHolder as YoYoRecyclerViewAdapter<VH>.YoyoViewHolder
        holder.bindPosition(position)
    }

    fun removeItem(pos: Int) {
        if (items.containsKey(pos)) {
            items.remove(pos)

            // Refreshes the whole list rather than a single position.
            notifyDataSetChanged()
        }
    }

    /**
     * Encodes nested templates into the upper bits of view types.
     */
    object TemplateIdRegistry {
        /**
         * OFFSET is 16777216; the low 24 bits hold the base type and the higher bits hold the
         * template counter.
         */
        val OFFSET = 1 shl 24
        val idByTemplate = HashMap<Pair<JSONObject, Int>, Int>()
        val encodedIds = HashSet<Int>()
        val templateById = HashMap<Int, JSONObject>()
        var counter = 0

        fun encodeTemplateId(template: JSONObject?, baseViewType: Int): Int {
            // Values strictly greater than OFFSET come back unchanged; exactly OFFSET falls
            // through to encoding.
            if (baseViewType > OFFSET) {
                return baseViewType
            }
            if (template == null) {
                return -1
            }
            // The same template and base type pair reuses its earlier id, so RecyclerView pools
            // holders per template.
            var id = idByTemplate.get(Pair(template, baseViewType))
            if (id != null) {
                return id
            }
            counter++
            id = (counter shl 24) or baseViewType
            // From counter 128 onward the shift sets the sign bit, and -1 makes the caller keep
            // the plain base type.
            if (id < 0) {
                return -1
            }
            idByTemplate[Pair(template, baseViewType)] = id
            templateById[id] = template
            encodedIds.add(id)
            return id
        }

        fun stripTypeFlag(baseViewType: Int): Int {
            if (baseViewType < OFFSET) {
                return baseViewType
            }
            // Only ids this registry issued are masked, for example 16777219 and 0xffffff = 3;
            // other large types pass through as they are.
            if (encodedIds.contains(baseViewType)) {
                return baseViewType and 0xffffff
            }
            return baseViewType
        }

        fun getTemplate(templateId: Int): JSONObject? {
            return templateById[templateId]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YoyoViewHolder {
        // A difference between viewType and baseViewType later signals that a nested template view
        // is needed.
        val baseViewType = TemplateIdRegistry.stripTypeFlag(viewType)
        val holder = createItemHolder(parent, baseViewType)

        // 壳子
        val layout = LinearLayout(parent.context)
        layout.orientation = LinearLayout.VERTICAL

        // The subclass view goes first, so the nested template view sits below it.
        layout.addView(holder.itemView)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = params

        if (viewType != baseViewType) {
            var view : View?
            val template = TemplateIdRegistry.getTemplate(viewType)
            val componentModel = ComponentModel()
            componentModel.config = HashMap()
            componentModel.config["template"] = template

            // A null result is replaced by an empty View so the holder still finds the nested id
            // and binds it.
            view = companion.createView(parent.context, componentModel)
            if (view == null) {
                view = View(parent.context.applicationContext)
            }
            view.id = R.id.yoyo_list_nested_dinamic_view

            layout.addView(view)
        }


        return YoyoViewHolder(layout, holder)
    }

    companion object {
        /**
         * A single DinamicComponent creates and binds nested views for every adapter instance.
         */
        val companion = DinamicComponent()
    }

    inner class YoyoViewHolder(view: View, val mChildViewHolder: VH) : RecyclerView.ViewHolder(view) {
        val nestedView : View?

        init {
            // Stays null for holders created without a template, which skips nested binding.
            nestedView = view.findViewById<View>(R.id.yoyo_list_nested_dinamic_view)
        }

        fun bindPosition(position: Int) {
            bindItemHolder(mChildViewHolder, position)

            if (nestedView != null) {
                val item = items[position]
                // A position with no entry binds null data.
                companion.bindData(nestedView, item?.getJSONObject("data"))
            }
        }
    }
}
