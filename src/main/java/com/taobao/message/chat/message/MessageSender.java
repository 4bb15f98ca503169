/*
 * Turns chat input into send models for one conversation and passes them to the message service
 * looked up at construction. The input can be comments, expression images, photos and videos, map
 * locations or text. Every send path registers the same kind of callback. On success and on
 * failure it dispatches a bubble event that carries the models and a result code, which is "0" and
 * "success" on success. A failure also logs and files a runtime error report on a background task,
 * tagged with bizType. Comment, expression and text sends call the service at once on the caller's
 * thread, while media and map sends first fill image data on a pool thread.
 */
package com.taobao.message.chat.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one conversation code and one service. Results are raised as bubble
 * events through the inherited dispatch.
 */
public class MessageSender extends EventProcessor {
    public static final String TAG = "MessageSender";
    public String convCode;
    public IMessageServiceFacade messageService;
    public int bizType;


    /**
     * 消息发送层
     */
    public MessageSender(int bizType, String convCode, String identity, String dataSource) {
        this.convCode = convCode;
        this.bizType = bizType;
        // Looks up the data facade by identity and dataSource once. The resulting service is used
        // for every send, so an instance stays tied to that identity and source.
        messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identity, dataSource).getMessageService();
    }

    /**
     * Called for both outcomes: callers pass "0" and "success" on success, or the service's error
     * code and info on failure. The models go in object so listeners can see which messages the
     * result is for.
     */
    private void reportSendErrEvent(List<SendMessageModel> messageList, String errorCode, String info) {
        BubbleEvent bubbleEvent = new BubbleEvent("MPMMIEventBubbleMSGSEND");
        bubbleEvent.object = messageList;
        bubbleEvent.strArg0 = errorCode;
        bubbleEvent.strArg1 = info;
        dispatch(bubbleEvent);
    }


    /**
     * Builds one comment model and sends it as a one-element list in a single call. The result
     * arrives only through the callback.
     */
    public void sendComment(CommentParam commentParam) {
        MessageLog.d(TAG, "sendComment() called with: commentParam = " + JSON.toJSONString(commentParam));

        SendMessageModel sendMessageModel = SendMessageBuilder.createCommentMessage(commentParam, convCode);
        final List<SendMessageModel> messageList = Collections.singletonList(sendMessageModel);
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // Success also goes out as the same event with code "0", so listeners handle both
                // outcomes in one place.
                reportSendErrEvent(messageList, "0", "success");
            }

            @Override
            public void onError(final String errorCode, final String info, Object data) {
                reportSendErrEvent(messageList, errorCode, info);
                // The debug line prints only in debug mode; the event above and the report below
                // happen either way.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendComment 发送评论消息 send message error:" + errorCode + ", info:" + info);
                }
                // The error report, including JSON serialization of the models, is built on a
                // background task instead of the callback's thread.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + info);
                        Map<String, String> map = new HashMap<>();
                        map.put("err", info + info);
                        map.put("message", JSON.toJSONString(messageList));

                        // The report is tagged with bizType as a string; for example, bizType 3
                        // gives "3".
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                    }
                });
            }

            // Nothing is done on completion, because each outcome is already handled in onData or
            // onError.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as sendComment, but the model comes from createImageExMessage and is sent with no
     * logging before the call.
     */
    public void sendExpression(ImageParam imageParam) {
        SendMessageModel sendMessageModel = SendMessageBuilder.createImageExMessage(imageParam, convCode);

        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(sendMessageModel);
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                reportSendErrEvent(messageList, "0", "success");
            }

            @Override
            public void onError(final String errorCode, final String info, Object data) {
                reportSendErrEvent(messageList, errorCode, info);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendExpression 表情发送失败 send message error:" + errorCode + ", info:" + info);
                }
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + info);
                        Map<String, String> map = new HashMap<>();
                        map.put("err", info + info);
                        map.put("message", JSON.toJSONString(messageList));

                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns at once for null or empty input. Items of type 0 become image messages and items of
     * type 1 become video messages. Any other type leaves the model null, and that item is
     * dropped.
     */
    public void sendImageAndVideo(final List<ImageItem> mediaPathList, boolean isOriginal) {
        if (mediaPathList == null || mediaPathList.isEmpty()) {
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空");
            return;
        }
        MessageLog.d(TAG, "sendImageAndVideo() called with: mediaPathList = [" + mediaPathList + "], isOriginal = [" + isOriginal + "]");
        final List<SendMessageModel> messageList = new ArrayList<>();
        for (ImageItem item : mediaPathList) {
            SendMessageModel sendMessageModel = null;
            if (item.getType() == 0) {
                // Original: passes the full image path and the thumbnail path separately and sets
                // the first flag to true.
                if (isOriginal) { // 原图
                    sendMessageModel = SendMessageBuilder.createImageMessage(
                            new ImageParam(item.getImagePath(), 0, 0, null, item.getThumbnailPath()),
                            true,
                            false,
                            convCode);
                } else { // 非原图
                    // Non-original: uses one path for both fields, falling back to the thumbnail
                    // when the image path is empty. For example, image "" with thumbnail "t.jpg"
                    // sends "t.jpg" in both places.
                    String path = item.getImagePath();
                    if (TextUtils.isEmpty(path)) {
                        path = item.getThumbnailPath();
                    }
                    sendMessageModel = SendMessageBuilder.createImageMessage(new ImageParam(path, 0, 0, null, path),
                            false,
                            false,
                            convCode);
                }
            } else if (item.getType() == 1) {
                // A type 1 item must be a VideoItem, or this cast throws ClassCastException.
                VideoItem videoItem = (VideoItem) item;
                ImageParam imageParam = new ImageParam(item.getImagePath(), 0, 0, null, item.getThumbnailPath());
                // The video param always names mp4 as the format, whatever file videoPath points
                // to.
                sendMessageModel = SendMessageBuilder.createVideoMessage(
                        new VideoParam(videoItem.getVideoPath(), videoItem.getDuration(), "mp4"),
                        imageParam,
                        convCode);
                // A null video model shows a toast on the application context, and the loop moves
                // on without this item.
                if(sendMessageModel == null){
                    TBToast.makeText(Env.getApplication(), "获取视频资源失败").show();
                }
            }
            if(sendMessageModel!=null) {
                messageList.add(sendMessageModel);
            }
        }
        // Every item may have been dropped, for example a single video whose model came back null;
        // then nothing is sent.
        if(messageList.isEmpty()){
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空2");
            return;
        }
        // Image data is filled on a pool thread, one model at a time in list order. As soon as one
        // model is filled, its send is posted to the UI thread, so earlier items may already be
        // sending while later ones are still being filled.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                for(final SendMessageModel sendMessageModel:messageList) {
                    MessageBuildHelper.fullfillImageData(sendMessageModel);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each model goes in its own one-element list, so every item gets its
                            // own callback and its own success or failure event instead of one
                            // result for the batch.
                            final List<SendMessageModel> tempMessageList = new ArrayList<>();
                            tempMessageList.add(sendMessageModel);
                            messageService.sendMessages(tempMessageList, null, new DataCallback<List<Message>>() {
                                @Override
                                public void onData(List<Message> data) {
                                    reportSendErrEvent(tempMessageList, "0", "success");
                                }

                                @Override
                                public void onError(final String errorCode, final String info, Object data) {
                                    // A failed item reports only itself; other items in the same
                                    // pick are unaffected and keep their own results.
                                    reportSendErrEvent(tempMessageList, errorCode, info);
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d("BaseRunnable", "sendImageAndVideo 发送图片或适配 send message error:" + errorCode + ", info:" + info);
                                    }
                                    Coordinator.doBackGroundTask(new BaseRunnable() {
                                        @Override
                                        public void execute() {
                                            MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + info);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("err", info + info);
                                            map.put("message", JSON.toJSONString(tempMessageList));

                                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                                        }
                                    });
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds one map model from the coordinates, the label and the optional url, then fills its
     * image data and sends it inside one pool task.
     */
    public void sendMap(@NonNull double latitude, @NonNull double longitude, @NonNull String locationText, @Nullable String url) {
        MessageLog.d(TAG, "sendMap() called with: latitude = [" + latitude + "], longitude = [" + longitude + "], locationText = [" + locationText + "]");
        SendMessageModel sendMessageModel = SendMessageBuilder.createMapMessage(latitude, longitude, locationText, url, convCode);
        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(sendMessageModel);

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Filling runs before sendMessages in the same task, so the service receives the
                // model only after its image data is filled.
                for(SendMessageModel sendMessageModel:messageList) {
                    MessageBuildHelper.fullfillImageData(sendMessageModel);
                }
                // Unlike sendImageAndVideo, this send is made directly from the pool thread rather
                // than posted to the UI thread, and the whole list goes in one call.
                messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        reportSendErrEvent(messageList, "0", "success");
                    }

                    @Override
                    public void onError(final String errorCode, final String info, Object data) {
                        reportSendErrEvent(messageList, errorCode, info);
                        if (MessageLog.isDebug()) {
                            MessageLog.d("BaseRunnable", "sendMap 发送地图失败 send message error:" + errorCode + ", info:" + info);
                        }
                        Coordinator.doBackGroundTask(new BaseRunnable() {
                            @Override
                            public void execute() {
                                MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + info);
                                Map<String, String> map = new HashMap<>();
                                map.put("err", info + info);
                                map.put("message", JSON.toJSONString(messageList));

                                MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Reads getText, getAtUserIds and getQuote for the log first, so a null textParam throws
     * NullPointerException before any model is built.
     */
    public void sendText(TextParam textParam) {
        MessageLog.d(TAG, "sendText() called with: text = [" + textParam.getText() + "], atUserIds = [" + textParam.getAtUserIds() + "], " + textParam.getQuote());
        SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(textParam, convCode);
        final List<SendMessageModel> messageList = new ArrayList<>();
        messageList.add(sendMessageModel);
        // Sent at once on the calling thread with no image-data fill step, unlike the media and
        // map paths.
        messageService.sendMessages(messageList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                reportSendErrEvent(messageList, "0", "success");
            }

            @Override
            public void onError(final String errorCode, final String info, Object data) {
                reportSendErrEvent(messageList, errorCode, info);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "sendText 发送文本失败 send message error:" + errorCode + ", info:" + info);
                }
                // Failure handling matches the other paths: the event is raised on the callback's
                // thread, then the report is filed on a background task with the serialized models
                // and bizType.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + info);
                        Map<String, String> map = new HashMap<>();
                        map.put("err", info + info);
                        map.put("message", JSON.toJSONString(messageList));

                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
