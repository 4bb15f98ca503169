/*
 * Shows a gallery of media messages loaded page by page from mModel, and handles the gallery's
 * click and pull-down events. Each page is filtered against the message codes already seen and
 * reversed. It is then put in front of the held messages, converted to ImageItem values and merged
 * into mVOList by DataProcessor. start() binds mVOList and runs the first load. Clicking an item
 * finds its message by id and opens a media viewer. Pulling down loads the page that comes before
 * the first held message. end() disposes every load that is still pending.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.chat.component.gallery.tool.DataProcessor
import com.taobao.message.chat.media.RequestBuilder
import com.taobao.message.chat.message.image.Image
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.chat.util.DegradeUtil
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactPresenter
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.message.uikit.media.IMediaViewerService
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode
import com.taobao.statistic.CT

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class PresenterGallery constructor(
    view: IViewGallery,
    activity: Activity,
    identifier: String,
    dataSource: String?,
    val mModel: PictureLoadInterface,
    target: Target?,
    bizType: Int,
    ccode: String?,
    entityType: String?
) : BaseReactPresenter<ContractGallery.State>() {

    /**
     * Holds messages in load order, with each new page put in front, so index 0 is the cursor for
     * the next pull-down load.
     */
    private val mMessageList = ArrayList<Message>()
    /**
     * Maps message id to message so clicked items can be resolved. addIndexMessages fills it only
     * with messages that passed the duplicate check.
     */
    private val mMessageMap = HashMap<String, Message>()
    /**
     * Holds every load subscription so end() can cancel loads whose callbacks have not arrived
     * yet.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Codes of every accepted message. A message whose code is already here is dropped from later
     * pages, so pages that overlap add no duplicates.
     */
    private val mCodeSet: MutableSet<MsgCode> = HashSet()
    /**
     * Bound to the view as "categorylist" in start(). DataProcessor.processItems merges converted
     * items into it.
     */
    private val mVOList = ObservableExArrayList<SectionItem<ImageItem>>()
    private val mActivity: Activity = activity
    private val mIdentifier: String = identifier
    private val mDataSource: String? = dataSource
    private val mTarget: Target? = target
    private val mBizType: Int = bizType
    private val mCcode: String? = ccode
    private val mView: IViewGallery = view
    private val mEntityType: String? = entityType

    /**
     * A later message with the same id replaces the earlier entry.
     */
    private fun addIndexMessages(messages: List<Message>) {
        for (message in messages) {
            mMessageMap[message.code.messageId] = message
        }
    }

    override fun start() {
        // The list is bound before the first load, so items added by that load reach the view.
        setListProperty("categorylist", mVOList)
        // A null cursor marks the first load, and only that load scrolls the view to the bottom.
        loadMore(null)
    }

    override fun handleEvent(event: BubbleEvent<*>): Boolean {
        when (event.name) {
            "event.message.gallery.item.click" -> {
                val imageItem: ImageItem = event.`object` as ImageItem
                // An id missing from mMessageMap is ignored, but the event still counts as
                // handled.
                val message = mMessageMap[imageItem.messageId]
                if (message != null) {
                    jumpImageMessageDetail(message)
                }
                return true
            }
            "event.message.gallery.pull.down.load" -> {
                // Loads from the first held message. If nothing is held yet, the null-cursor load
                // runs again, which also scrolls to the bottom.
                if (mMessageList.size > 0) {
                    loadMore(mMessageList[0])
                } else {
                    loadMore(null)
                }
                return true
            }
        }
        // Other event names are left unhandled so other handlers can take them.
        return false
    }

    override fun end() {
        super.end()
        // Disposing makes the emitter checks in loadMore skip model callbacks that arrive later.
        mDisposables.dispose()
    }

    private fun jumpImageMessageDetail(message: Message) {
        val requestBuilder = RequestBuilder(mActivity, mTarget, message.code,
            mIdentifier, mDataSource, mBizType, mEntityType, 3, mCcode)
            .setSenderName(null)
            .setOriMessage(message)
            .setHeadUrl(null)
            .setEnableVideo(true)
            .setChooseVideoMessage(true)
            .setChooseExpressionMessage(false)
            .setPageName("Page_ChatInteract_Detail")
        // Type 105 opens with source "video", and every other type opens with source "image".
        if (message.msgType == 105) {
            requestBuilder.setSource("video")
        } else {
            requestBuilder.setSource("image")
        }
        val mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService::class.java)
        mediaViewerService.startInteractiveActivity(mActivity, 4617, requestBuilder.build())
        // A one-entry map that carries bizType as the argument for the click record.
        val args: HashMap<String, String> = HashMap<String, String>(1)
        args["bizType"] = mBizType.toString() + ""
        UTWrapper.recordClick("Page_viewAllMedia", CT.Button, "Item_Click", null, args)
    }

    private fun loadMore(cursor: Message?) {
        // Wraps the callback-based mModel.load in an Observable. onData passes on a new Result
        // that carries only the data. A load error is logged and ends the stream as a completion,
        // not onError, so the empty-state check below still runs. With takeLast(1), only the last
        // page emitted before completion is handled, and nothing is handled until the model
        // completes.
        mDisposables.add(Observable.create(ObservableOnSubscribe<Result<List<Message>>> { emitter ->
            mModel.load(cursor, PAGE_SIZE, object : DataCallback<Result<List<Message>>> {
                override fun onData(messageResult: Result<List<Message>>) {
                    if (!emitter.isDisposed) {
                        val result = Result<List<Message>>()
                        result.data = messageResult.data
                        emitter.onNext(result)
                    }
                }

                override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                    if (!emitter.isDisposed) {
                        MessageLog.e(TAG, "$errorCode|$errorMsg")
                        emitter.onComplete()
                    }
                }

                override fun onComplete() {
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            })
        }).takeLast(1).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { messageResult: Result<List<Message>>? ->
                if (messageResult != null && messageResult.getData() != null &&
                    messageResult.getData()!!.isNotEmpty()) {
                    val tmpMessages = ArrayList<Message>()
                    val resultMessages = messageResult.getData()
                    // Walks the page from last to first, skipping known codes. For example, page
                    // [a, b, c] with b already known gives tmpMessages [c, a].
                    var i = messageResult.getData()!!.size - 1
                    while (i >= 0) {
                        if (mCodeSet.contains(resultMessages!![i].code)) {
                            i--
                            continue
                        }
                        tmpMessages.add(resultMessages[i])
                        mCodeSet.add(resultMessages[i].code)
                        i--
                    }
                    // Putting the page in front of older messages means, for example, that held
                    // [x, y] plus [c, a] becomes [c, a, x, y]. The next cursor is then c.
                    if (mMessageList.size > 0) {
                        mMessageList.addAll(0, tmpMessages)
                        addIndexMessages(tmpMessages)
                    } else {
                        mMessageList.addAll(tmpMessages)
                        addIndexMessages(tmpMessages)
                    }
                    val imageIndexs: List<ImageItem> = convert(tmpMessages)
                    DataProcessor.processItems(mVOList, imageIndexs)
                }
                // Runs after every first-load result, even an empty one. Pull-down pages keep the
                // scroll position.
                if (cursor == null) {
                    mView.scrollToBottom()
                }
            }, Consumer {
                // Reached when the create block or the page handling above throws. It only logs,
                // so the empty state is not set on this path.
                MessageLog.e(TAG, it.toString())
            }, Action {
                // Runs on completion, including after a load error. It shows "empty" only when no
                // message has ever loaded, so an empty later page leaves the list as it is.
                if (mMessageList.isEmpty()) {
                    setState(ContractGallery.State("empty"))
                }
            })
        )
    }

    /**
     * Type 102 and type 103 items both get ext type 102. Only types 102 and 105 carry hasGoods,
     * which also needs DegradeUtil.isOpenRichMedia(). Any other type returns an ImageItem with no
     * fields set.
     */
    private fun convert(message: Message): ImageItem {
        val item = ImageItem()
        if (message.msgType == 102) {
            val imageMsgBody = NewImageMsgBody(message.originalData, message.localExt)
            val image = Image(imageMsgBody.url,
                imageMsgBody.width, imageMsgBody.height)
            item.thumbnailPath = (image.previewUrl)
            item.imagePath = (image.bigUrl)
            item.messageId = (message.code.messageId)
            item.dateAdded = message.sendTime
            item.ext["type"] = 102
            item.ext["hasGoods"] = imageMsgBody.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()
        } else if (message.msgType == 103) {
            val exMsgBody = NewImageExMsgBody(message.originalData, message.localExt)
            val image = Image(exMsgBody.gifUrl,
                exMsgBody.width, exMsgBody.height)
            item.thumbnailPath = (image.previewUrl)
            item.imagePath = (image.bigUrl)
            item.messageId = (message.code.messageId)
            item.dateAdded = message.sendTime
            item.ext["type"] = 102
        } else if (message.msgType == 105) {
            val videoMsg = NewVideoMsgBody(message.originalData, message.localExt)
            // The video's pic is used for both the thumbnail and the big image. Only video items
            // also get size and duration.
            val image = Image(videoMsg.pic,
                videoMsg.width, videoMsg.height)
            item.thumbnailPath = (image.previewUrl)
            item.imagePath = (image.bigUrl)
            item.messageId = (message.code.messageId)
            item.dateAdded = message.sendTime
            item.size = videoMsg.size
            item.ext["type"] = 105
            item.ext["duration"] =  videoMsg.getDuration()
            item.ext["hasGoods"] = (videoMsg.hasGoodsInfo() && DegradeUtil.isOpenRichMedia())
        }
        return item
    }

    private fun convert(messages: List<Message>): List<ImageItem> {
        val list = ArrayList<ImageItem>()
        // Items keep the order of the messages given.
        for (m in messages) {
            if (convert(m) != null) {
                list.add(convert(m))
            }
        }
        return list
    }

    companion object {
        const val TAG = "PresenterGallery"
        /**
         * The number of messages asked of mModel.load for each page.
         */
        const val PAGE_SIZE = 100
    }
}
