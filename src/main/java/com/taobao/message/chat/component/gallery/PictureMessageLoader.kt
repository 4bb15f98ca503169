/*
 * Loads one page of gallery messages for a conversation through the message SDK's data service,
 * sorts them newest first and keeps only two message types. The SDK callback is adapted onto the
 * caller's DataCallback, with errors and completion forwarded unchanged.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

import java.util.Collections

class PictureMessageLoader(private val mIdentifier: String, private val mSourceType: String?, private val mCcode: String?) : PictureLoadInterface {

    /**
     * Keeps messages whose msgType is 102 or 105 in their input order, so 504 messages fetched by
     * the filter are dropped here.
     */
    private fun filterTextMessages(messages: List<Message>): List<Message> {
        val result = ArrayList<Message>()
        messages.forEach {
            if (it.msgType == 102 || it.msgType == 105) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * If no data or message service exists, an empty list is called back and the load completes.
     */
    override fun load(cursor: Message?, limit: Int, callback: DataCallback<Result<List<Message>>>) {
        // The service is looked up on every call from mIdentifier and mSourceType and is not
        // cached.
        val serviceFacade = MsgSdkAPI.getInstance().getDataService(mIdentifier, mSourceType)
        if (serviceFacade != null && serviceFacade.messageService != null) {
            val filter = MessageFilter()
            filter.addMsgType(102)
            filter.addMsgType(504)
            filter.addMsgType(105)
            // With a cursor the SDK is asked for one extra message, so limit 20 requests 21;
            // without a cursor it gets exactly limit.
            val sdkPageSize = if (cursor != null) {
                limit + 1
            } else {
                limit
            }
            serviceFacade.messageService.listMessageByFilter(mCcode, filter, cursor, sdkPageSize, FetchType.FetchTypeNew, null, object : com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<MessageResult> {
                override fun onComplete() {
                    callback.onComplete()
                }

                override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                    callback.onError(errorCode, errorMsg, errorObj)
                }

                override fun onData(data: MessageResult?) {
                    // Null or empty SDK data yields an empty list, and completion is still left to
                    // the SDK's onComplete.
                    if (data == null || CollectionUtil.isEmpty(data.data)) {
                        callback.onData(Result.obtain(ArrayList<Message>()))
                        return
                    }
                    // The sort runs in place on the SDK's list by sortTimeMicrosecond, larger
                    // values first; equal times compare as 0 and keep their relative order, since
                    // Collections.sort is stable.
                    val sdkMsgResult = data
                    // newest first
                    Collections.sort((sdkMsgResult.data)!!) { m1, m2 ->
                        if (m1.sortTimeMicrosecond < m2.sortTimeMicrosecond) {
                            1
                        } else if (m1.sortTimeMicrosecond == m2.sortTimeMicrosecond) {
                            0
                        } else {
                            -1
                        }
                    }
                    callback.onData(Result.obtain(filterTextMessages(sdkMsgResult.data)))
                }

            })
        } else {
            callback.onData(Result.obtain(ArrayList<Message>()))
            callback.onComplete()
        }
    }

}
