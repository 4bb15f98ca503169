/*
 * Holds a section header's title view and shows the given text in it, treating null as an empty
 * string.
 */
package com.taobao.message.chat.component.gallery

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taobao.message.chat.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var textView: TextView = itemView.findViewById(R.id.title)

    fun render(text: String?) {
        textView.text = text ?: ""
    }

}
