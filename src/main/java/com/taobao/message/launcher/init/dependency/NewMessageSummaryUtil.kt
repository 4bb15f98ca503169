/*
 * Builds the one-line preview text for a message, for one account identifier and channel type. An
 * open-point hook gets the first say. If it returns nothing, the message is classified in a fixed
 * order: likes, comments, mixed image/text, recalls, the message's own stored summary, then
 * per-type text or placeholders. Exceptions inside that classification are logged and produce the
 * generic "[其他]" placeholder instead of propagating.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils
import android.util.Log

import com.taobao.message.account.AccountContainer
import com.taobao.message.account.IAccount
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.datasdk.facade.message.newmsgbody.CommentMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody
import com.taobao.message.datasdk.facade.openpoint.impl.MessageSummaryOpenPointHelper
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Keeps the identifier and channel type for the open-point helper and the image/text splitter,
 * plus the account resolved from the identifier.
 */
class NewMessageSummaryUtil constructor(val identifier: String, val channelType: String) {
    val TAG = "NewMessageSummaryUtil";
    /**
     * Resolved once at construction and may be null. It is dereferenced only in the like branch,
     * where a null account throws inside the try, so the result becomes "[其他]".
     */
    val account: IAccount? = AccountContainer.getInstance().getAccount(identifier)

    /**
     * Null input returns the no-new-message text before any lookup. Each branch either returns
     * directly or assigns summary and falls through to the final return. Because summary starts as
     * "[其他]", a branch that builds nothing still yields that placeholder.
     */
    fun getMessageSummary(message: Message?): String {
        if (message == null) {
            return "暂无新消息"
        }
        // A non-empty open-point result overrides every built-in rule below, including the recall
        // check.
        var summary = MessageSummaryOpenPointHelper.getMessageSummaryByOpenPoint(identifier, channelType, message!!)
        if (!TextUtils.isEmpty(summary)) {
            return summary;
        }
        try {
            summary = "[其他]"
            // like message: describe who liked whose message
            if (message.getMsgType() == 56001) {
                val ext = message.getExt()
                val likeUserId: String? = ValueUtil.getString(ext, "likeUserId")
                val likedUserId: String? = ValueUtil.getString(ext, "srcMsgUserId")
                // Compared as a string with the ext ids, so those ids must use the same text form
                // that getUserId() produces.
                val selfUserId = account!!.getUserId().toString()
                val likeUserName: String? = ValueUtil.getString(ext, "likeUserName")
                val likedUserName: String? = ValueUtil.getString(ext, "srcMsgUserName")
                val srcMsgType: Int = ValueUtil.getInteger(ext, "srcMsgType", -1)
                val msgDesc: String? = NewMessageExtUtil.getMsgDesc(srcMsgType)
                // There are four cases, based on who liked whom. If the liker and the author are
                // the same person, the text is "你赞了你" when that person is self, otherwise "A赞了B".
                // If the liker is self, the text is "你赞了B". If the author is self, it is "A赞了你".
                // Otherwise the generic placeholder is used. Example: likeUserId=u1,
                // srcMsgUserId=u2, self=u2, likeUserName=Tom and description D give "Tom赞了你的D". An
                // empty name or description is simply left out.
                summary = if (likeUserId != null && likeUserId == likedUserId) {
                    if (likeUserId == selfUserId) {
                        val sb = StringBuilder()
                        sb.append("你赞了你")
                        if (!TextUtils.isEmpty(msgDesc)) {
                            sb.append("的").append(msgDesc)
                        }
                        sb.toString()
                    } else {
                        val sb = StringBuilder()
                        if (!TextUtils.isEmpty(likeUserName)) {
                            sb.append(likeUserName)
                        }
                        sb.append("赞了")
                        if (!TextUtils.isEmpty(likedUserName)) {
                            sb.append(likedUserName)
                        }
                        if (!TextUtils.isEmpty(msgDesc)) {
                            sb.append("的")
                            sb.append(msgDesc)
                        }
                        sb.toString()
                    }
                } else if (selfUserId == likeUserId) {
                    val sb = StringBuilder()
                    sb.append("你赞了")
                    if (!TextUtils.isEmpty(likedUserName)) {
                        sb.append(likedUserName)
                    }
                    if (!TextUtils.isEmpty(msgDesc)) {
                        sb.append("的")
                        sb.append(msgDesc)
                    }
                    sb.toString()
                } else if (selfUserId == likedUserId) {
                    val sb = StringBuilder()
                    if (!TextUtils.isEmpty(likeUserName)) {
                        sb.append(likeUserName)
                    }
                    sb.append("赞了你")
                    if (!TextUtils.isEmpty(msgDesc)) {
                        sb.append("的")
                        sb.append(msgDesc)
                    }
                    sb.toString()
                } else {
                    "[其他]"
                }
            } else if (message.getMsgType() == 55001) {
                var commentMsg: CommentMsgBody = CommentMsgBody(message.getOriginalData() as Map<String, Any>?)
                // Returns directly, so an empty comment text yields the placeholder without
                // reaching the final return.
                return if (!TextUtils.isEmpty(commentMsg.text)) commentMsg.text else "[其他]"
            } else if (message.getMsgType() == 504) {
                // mixed image/text: summarize by the last split part
                val list: List<Message?>? = ImageTextMessageManager.getInstance(identifier, channelType).splitImageTextMessages(listOf(message))
                // The splitter gets a one-element list, and only the last resulting part decides
                // the preview. A message that ends in type 102 reads "[图片]" even when earlier
                // parts hold text.
                if (list != null && !list.isEmpty()) {
                    var last: Message? = list[list.size - 1]
                    if (last!!.getMsgType() == 101) {
                        // A missing text entry makes this non-null cast throw. The outer catch
                        // then returns "[其他]".
                        var text = last!!.originalData["text"] as String
                        // The expression summary provider is optional. When it is configured, the
                        // text is passed through its conversion before being used.
                        if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                            text = ConfigManager.getInstance().expressionSummaryProvider.convertExpressionSummary(text)
                        }
                        summary = text
                    } else {
                        summary = if (last!!.getMsgType() == 102) {
                            "[图片]"
                        } else {
                            "[其他]"
                        }
                    }
                } else {
                    summary = "[其他]"
                }
            } else if (message.getMsgType() == 108 || message.getStatus() == 2) {
                summary = "你撤回了一条消息"
            } else if (!TextUtils.isEmpty(message.getSummary())) {
                // A non-empty stored summary takes precedence over all the per-type rules below.
                summary = message.getSummary()
            } else {
                if (message.getMsgType() == 101) {
                    try {
                        // Goods-link messages show "[宝贝]" plus the first goodsExt title. A missing
                        // or mis-shaped goodsExt throws here and is swallowed, so the message
                        // falls back to its plain text.
                        if (NewMessageExtUtil.isGoodsUrlMessage(message)) {
                            val goodsExt = message.getLocalExt()["goodsExt"] as List<Map<String, String>>
                            return "[宝贝]" + goodsExt[0]["title"]
                        }
                    } catch (e: Exception) {

                    }
                    // Cast to a non-null String, so a message of this type without a text field
                    // throws into the outer catch and yields "[其他]".
                    var text = message.getOriginalData()?.get("text") as String
                    //表情转换
                    if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                        text = ConfigManager.getInstance().expressionSummaryProvider.convertExpressionSummary(text)
                    }
                    summary = text
                } else if (message.getMsgType() == 106) {
                    var sysMsg: SystemMsgBody = SystemMsgBody(message.getOriginalData() as Map<String, Any>?)
                    // Missing content returns "[系统消息]" directly instead of the generic
                    // placeholder.
                    if (sysMsg.getContent() != null) {
                        summary = sysMsg.getContent()
                    } else {
                        return "[系统消息]"
                    }
                } else if (message.getMsgType() == 102) {
                    summary = "[图片]"
                    // The show_type value may not be a String, so it is compared by its string
                    // form. A value of "1" returns the animated-sticker text before the body is
                    // parsed.
                    val imgType = NewMessageExtUtil.getMsgBizDataExt(message, "show_type", "0")
                    if (TextUtils.equals(if (imgType is String) imgType else imgType.toString(), "1")) {
                        return "[动画表情]"
                    }
                    try {
                        val imageUrl = NewImageMsgBody(
                            message.getOriginalData() as Map<String, Any>?,
                            message.getLocalExt()
                        ).url
                        // This is a plain substring test, so a URL containing "gif" anywhere, in
                        // the path or the query, counts as an animated sticker.
                        summary = if (imageUrl.contains("gif")) {
                            "[动画表情]"
                        } else {
                            "[图片]"
                        }
                    } catch (e: Exception) {
                        // A parse failure is logged only in debug builds and leaves the "[图片]"
                        // default in place.
                        if (Env.isDebug()) {
                            MessageLog.e(
                                TAG,
                                Log.getStackTraceString(e)
                            )
                        }
                    }
                } else if (message.getMsgType() == 103) {
                    summary = "[动画表情]"
                    try {
                        val newImageExBody = NewImageExMsgBody(
                            message.getOriginalData() as Map<String, Any>?,
                            message.getLocalExt()
                        )
                        if (!TextUtils.isEmpty(newImageExBody.name)) {
                            // Wraps the name in brackets, so the name "smile" becomes "[smile]".
                            summary = StringBuilder(newImageExBody.name).insert(0, "[").append("]").toString()
                        }
                    } catch (e: Exception) {
                        // Unlike the type 102 branch, this logs in every build.
                        MessageLog.e(
                            TAG,
                            Log.getStackTraceString(e)
                        )
                        return "[动画表情]"
                    }
                } else if (message.getMsgType() == 104) {
                    return "[语音]"
                } else if (message.getMsgType() == 105) {
                    return "[视频]"
                } else if (message.getMsgType() == 116) {
                    return "[位置]"
                } else if (message.getMsgType() == 109) {
                    var customMsg: CustomMsgBody = CustomMsgBody(message.getOriginalData() as Map<String, Any>?)
                    val header = customMsg.getHeader()
                    // Falls back to the initial "[其他]" when there is no header or the header has
                    // no summary.
                    return if (header == null) {
                        summary
                    } else {
                        header.summary ?: summary
                    }
                } else if (message.getMsgType() == 503) {
                    // Type 503 uses the header summary, while 129 below uses the header title.
                    // Both fall back to "[卡片]".
                    var templateBody = TemplateMsgBody(message.getOriginalData() as Map<String, Any>?)
                    var templateHeader = templateBody.header
                    if (null != templateHeader && templateHeader.summary != null) {
                        return templateHeader.summary
                    }
                    return "[卡片]"
                } else if (message.getMsgType() == 129) {
                    var templateBody = TemplateMsgBody(message.getOriginalData() as Map<String, Any>?)
                    var templateHeader = templateBody.header
                    if (null != templateHeader && templateHeader.title != null) {
                        return templateHeader.title
                    }
                    return "[卡片]"
                } else if (message.getMsgType() == 111) {
                    return "[宝贝]"
                } else if (message.getMsgType() == 112) {
                    return "[店铺]"
                } else if (message.getMsgType() == 137 || message.getMsgType() == 114 || message.getMsgType() == 113) {
                    return "[链接]"
                } else if (message.getMsgType() == 120) {
                    return "[名片]"
                } else if (message.getMsgType() == 110) {
                    return "[卡片]"
                } else if (message.getMsgType() == 107) {
                    return "[文件]"
                } else {
                    // Types not listed above keep the generic placeholder.
                    summary = "[其他]"
                }
            }
        } catch (e: Exception) {
            // Catches cast, null-assertion and parsing failures from every branch above. The
            // open-point call and the final assertion lie outside the try, so their failures are
            // not caught here.
            MessageLog.e(
                TAG,
                Log.getStackTraceString(e)
            )
            return "[其他]"
        }
        return summary!!
    }
}
