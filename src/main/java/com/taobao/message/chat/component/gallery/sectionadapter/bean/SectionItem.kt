/*
 * One adapter row: a header when isHead, otherwise content within a section.
 */
package com.taobao.message.chat.component.gallery.sectionadapter.bean

data class SectionItem<T>(
    var section: Section,
    var content: T? = null,
    var isHead: Boolean = false
)
