/*
 * A named section label shared by its header row and content rows.
 */
package com.taobao.message.chat.component.gallery.sectionadapter.bean

data class Section(var name: String)
