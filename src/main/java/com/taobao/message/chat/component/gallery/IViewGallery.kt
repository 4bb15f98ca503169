package com.taobao.message.chat.component.gallery

/**
 * What the gallery's presenter asks of its view.
 */
interface IViewGallery {
    fun scrollToBottom()
}
