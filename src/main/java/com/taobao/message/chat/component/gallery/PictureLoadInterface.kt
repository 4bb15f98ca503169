package com.taobao.message.chat.component.gallery

import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Loads a page of up to limit picture and video messages of a conversation before the cursor
 * (from the newest when the cursor is null).
 */
interface PictureLoadInterface {
    fun load(cursor: Message?, limit: Int, callback: DataCallback<Result<List<Message>>>)
}
