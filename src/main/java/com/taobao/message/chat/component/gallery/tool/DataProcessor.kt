/*
 * Prepends new images to a grouped gallery list. Each section is kept as a header row followed by
 * its content rows, and each section is labelled from the image's added time. Only the current
 * first section is reused; any other date opens a new section at the front.
 */
package com.taobao.message.chat.component.gallery.tool

import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.uikit.media.query.bean.ImageItem

object DataProcessor{
    @JvmStatic
    fun processItems(currentItems : MutableList<SectionItem<ImageItem>>, addToFrontImageItems : List<ImageItem>?) {
        // Items are inserted at the front one by one, so walk them in reverse to keep their order
        addToFrontImageItems?.reversed()?.forEach {
            // The label comes from the year/month part before the colon of the week key. The
            // current week yields one fixed label, and another week in the current month yields a
            // second fixed label; any other date keeps the year/month text, for example "24/03".
            val displayDate = getDisplayDate(it.dateAdded)
            if(currentItems.size == 0){
                insertNewSection(displayDate, currentItems, it)
            } else {
                val section = currentItems[0].section
                // Index 0 holds the first section's header, so a matching date inserts the item
                // right after that header.
                if(section.name == displayDate){
                    currentItems.add(1, SectionItem(section = section, content = it))
                } else {
                    insertNewSection(displayDate, currentItems, it)
                }
            }
        }
    }

    private fun getDisplayDate(millSecond : Long) : String{
        val week = TimeStampTool.transToWeek(millSecond)
        var time = week.split(":")[0]
        val nowWeek = TimeStampTool.transToWeek(System.currentTimeMillis())
        val nowYearMonth = nowWeek.split(":")[0]
        if (nowWeek == week) {
            time = "本周"
        } else if (nowYearMonth == time) {
            time = "这个月"
        }
        return time;
    }

    private fun insertNewSection(displayDate : String, currentItems : MutableList<SectionItem<ImageItem>>, item : ImageItem){
        val section = Section(displayDate)
        currentItems.add(0, SectionItem(section = section, content = item))
        currentItems.add(0, SectionItem(section = section, isHead = true))
    }
}
