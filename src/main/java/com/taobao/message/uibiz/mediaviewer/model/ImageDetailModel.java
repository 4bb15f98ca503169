/*
 * Builds the list of images and videos a media viewer shows, plus the position to open at, from
 * one of four sources chosen by the props' type: the device photo library through
 * PhotoChooseHelper (1), a filtered fetch of conversation messages (2), a paged load through
 * ImageDetailLoadDataHelper (3), or a message list carried in the props (4). The constructor
 * copies the props into fields and builds the message filter once, and loadModel reads those
 * fields. The message-backed paths share the same steps: filterMessages, then sortMessage, then
 * convert on each message, with getPriorityData and ofThumbnailPath choosing an image's paths.
 * Results go to IMessageLoadCallback as onSuccess(list, index) or onFail; any other type, or type
 * 1 without a helper, calls neither.
 */
package com.taobao.message.uibiz.mediaviewer.model;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.PhotoSelector;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state from the props that loadModel needs, so it must be fully set up by the
 * constructor before loadModel is called.
 */
public class ImageDetailModel implements IImageDetailModel{
    public static final String CVS_TYPE_KEY = "cvsType";
    public static final String TAG = "ImageDetailModel";
    /**
     * Stays null when GlobalContainer has no data SDK for the given identity and data source;
     * types 2 and 3 call through it.
     */
    public IMessageServiceFacade messageService;

    public Activity activity;

    /**
     * Selects the loading path in loadModel; only 1 to 4 lead anywhere.
     */
    public int type = 1;
    public String bucketId;

    public Message mMessage;
    /**
     * Only type 1 hands this value to the callback unchanged; types 2, 3 and 4 work out their own
     * index from msgCode.
     */
    public int curIndex;
    /**
     * Code of the message the viewer should open at; types 2 and 3 compare it with equals, type 4
     * by message id.
     */
    public MsgCode msgCode;
    /**
     * Set from the same props.message as mMessage; type 3 uses it to put that message at the front
     * when the loaded page does not start with it.
     */
    public Message interactiveMessage;
    public boolean enableVideo;//是否可以发送视频

    public Target target;
    public int cvsType;
    public int bizType;
    public String entityType;
    public String ccode;
    public MessageFilter messageFilter;
    public ImageDetailContract.Props props;
    public String mDataSource;
    public String mIdentifier;

    public PhotoChooseHelper mPhoneChooseHelper;
    /**
     * Types 1 and 2 do their work inside a runnable passed to this scheduler, while types 3 and 4
     * start on the caller's thread.
     */
    public Scheduler mScheduler = new DefalutScheduler();


    public ImageDetailModel(ImageDetailContract.Props props, PhotoChooseHelper photoChooseHelper) {
        // The data SDK is looked up by both identity and data source, so props that name an
        // unregistered pair leave messageService null.
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, props.identity, props.dataSource);
        if(dataSDKServiceFacade != null) {
            messageService = dataSDKServiceFacade.getMessageService();
        }
        this.props = props;
        type = props.type;
        target = props.target;
        bucketId = props.bucketId;
        curIndex = props.curIndex;
        mMessage = props.message;
        enableVideo = props.enableVideo;
        msgCode = props.messageCode;
        cvsType = props.cvsType;
        bizType = props.bizType;
        entityType = props.entityType;
        interactiveMessage = props.message;
        mDataSource = props.dataSource;
        mIdentifier = props.identity;
        // Taken from the props first, then overwritten below when a message is present, so a
        // message's own conversation code takes priority.
        ccode = props.ccode;
        if(mMessage != null) {
            ccode = mMessage.getConversationCode();
        }
        // Built once here and reused by both the type 2 and type 3 queries.
        messageFilter = getImageAndVideoMessageFilter(props);

        if (interactiveMessage != null){
            MessageLog.e(TAG, "messageBody:" + interactiveMessage.getOriginalData());
        }

        // Type 1 runs only when this helper is non-null.
        mPhoneChooseHelper = photoChooseHelper;
    }

    /**
     * Loads up to 80 messages around mMessage and turns them into a map holding "list" (items,
     * oldest first) and "index" (position of msgCode); loadModel's type 3 branch unpacks that map.
     */
    private  void loadMessages(final DataCallback<Map<String, Object>> callback){

        MessageLog.e(TAG, "loadModel type=2 bizType="
                + bizType +" cvsType="+ cvsType +" target="+ target);

        ImageDetailLoadDataHelper.loadMessages(messageService, 80,
                messageFilter, mMessage, ccode, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // An empty or null result is reported as an error, not as an empty list.
                if (data != null && !data.isEmpty()) {
                    List<Message> messageList = filterMessages(data);
                    // After sorting, the list runs from newest to oldest, so the loop below walks
                    // it backwards to build the items oldest first.
                    sortMessage(messageList);

                    List<ImageItem> messageVOList = new ArrayList<>();
                    int curIndex = 0;
                    if (!CollectionUtil.isEmpty(messageList)) {
                        // Walking from the end makes the item for list position i land at
                        // size-1-i. Example: sorted [C, B, A] gives items [A, B, C]; if B carries
                        // msgCode, i is 1 and curIndex is 3-1-1 = 1, which is B's item.
                        for (int i = messageList.size() - 1; i >= 0; i--) {
                            Message msg = messageList.get(i);
                            if (msg == null) {
                                MessageLog.e(TAG, "message 为null");
                                continue;
                            }
                            // If no message matches, curIndex stays 0 and the first item is shown.
                            if (msg.getCode().equals(msgCode)) {
                                curIndex = messageList.size() - 1 - i;
                            }
                            // The messages are filtered to types that convert handles, so each one
                            // adds one item here or one placeholder in the catch, and the reversed
                            // position keeps matching the item list.
                            try {
                                ImageItem messageVO = convert(msg);
                                if (messageVO != null) {
                                    messageVOList.add(messageVO);
                                }
                            } catch (Throwable e) {
                                MessageLog.e(TAG, e, "消息转换ImageItem异常" + msg);
                                // The placeholder has empty paths and the current time as its id,
                                // and it keeps a slot so later indices do not shift.
                                ImageItem item = new ImageItem();
                                item.setImageId(System.currentTimeMillis());
                                item.setDateAdded(System.currentTimeMillis());
                                item.setOrientation(0);
                                item.setImagePath("");
                                item.setThumbnailPath("");
                                messageVOList.add(item);
                            }
                        }
                        // Guards against an index past the end of the list; it falls back to the
                        // first item.
                        if (curIndex >= messageVOList.size()) {
                            curIndex = 0;
                        }

                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "dataList.size=" + messageList.size() + " 转换后 messageVOList.size=" + messageVOList.size());
                        }
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("list", messageVOList);
                    result.put("index", curIndex);
                    callback.onData(result);

                } else {
                    callback.onError(null, "data is null", null);
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {

                callback.onError(s, s1, o);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Turns one message into a viewer item by type: 102 parses a NewImageMsgBody into a
     * FullImageItem, 103 a NewImageExMsgBody whose gif URL serves as both image and thumbnail, 105
     * a NewVideoMsgBody into a VideoItem. Any other type returns null. Each item keeps the message
     * in its ext map under "message", and the send time is used as both its date and its id.
     */
    private  ImageItem convert(Message data) {
        ImageItem item = null;
        if(data.getMsgType() == 102){
            FullImageItem imageItem = new FullImageItem();
            item = imageItem;
            NewImageMsgBody msgBody = new NewImageMsgBody(data.getOriginalData(), data.getLocalExt());
            // The image path prefers a local file that exists, then the remote URL, then a local
            // thumbnail that exists, then a thumbnail path derived from the URL. The thumbnail
            // path on the next line tries the same sources in thumbnail-first order.
            String imagePath = getPriorityData(msgBody.getLocalUrl(), msgBody.getUrl(), msgBody.getLocalThumbnailPath(), ImageUrlUtil.getThumbnailPath(msgBody.getUrl()));
            String thumbnailPath = getPriorityData(msgBody.getLocalThumbnailPath(), ImageUrlUtil.getThumbnailPath(msgBody.getUrl()), msgBody.getLocalUrl(), msgBody.getUrl());
            imageItem.setHasOriginal(msgBody.isOriginal());
            item.setDateAdded(data.getSendTime());
            item.setImageId(data.getSendTime());
            item.setImagePath(imagePath);
            item.setOrientation(0);
            // The thumbnail may be replaced by a sized remote URL when the image is remote and no
            // separate thumbnail was found.
            item.setThumbnailPath(ofThumbnailPath(imagePath, thumbnailPath, msgBody.getWidth(), msgBody.getHeight()));
            imageItem.setFileSize(msgBody.getSize());
            item.setMessageId(data.getCode().getMessageId());
            item.getExt().put("message", data);
        }else if(data.getMsgType() == 103){
            NewImageExMsgBody newImageExMsgBody = new NewImageExMsgBody(data.getOriginalData(), data.getLocalExt());
            item = new FullImageItem();
            item.setImagePath(newImageExMsgBody.getGifUrl());
            item.setThumbnailPath(newImageExMsgBody.getGifUrl());
            item.setDateAdded(data.getSendTime());
            item.setOrientation(0);
            item.setImageId(data.getSendTime());
            item.getExt().put("message", data);
            item.setMessageId(data.getCode().getMessageId());
        } else if(data.getMsgType() == 105){
            NewVideoMsgBody newVideoMsgBody = new NewVideoMsgBody(data.getOriginalData(), data.getLocalExt());
            VideoItem videoItem = new VideoItem();
            item = videoItem;
            videoItem.setDuration(newVideoMsgBody.getDuration());
            videoItem.setSize(newVideoMsgBody.getSize());
            // A local video path is used only when the file still exists on disk; otherwise
            // playback falls back to the body's URL.
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalVideoPath()) && new File(newVideoMsgBody.getLocalVideoPath()).exists()) {
                videoItem.setVideoPath(newVideoMsgBody.getLocalVideoPath());
            } else {
                videoItem.setVideoPath(newVideoMsgBody.getUrl());
            }
            item.setDateAdded(data.getSendTime());
            item.setImageId(data.getSendTime());
            // The same local-or-remote rule picks the cover picture, and the result serves as both
            // the image path and the thumbnail.
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalPicPath()) && new File(newVideoMsgBody.getLocalPicPath()).exists()) {
                item.setImagePath(newVideoMsgBody.getLocalPicPath());
            } else {
                item.setImagePath(newVideoMsgBody.getPic());
            }

            item.setOrientation(0);
            if (!TextUtils.isEmpty(newVideoMsgBody.getLocalPicPath()) && new File(newVideoMsgBody.getLocalPicPath()).exists()) {
                item.setThumbnailPath(newVideoMsgBody.getLocalPicPath());
            } else {
                item.setThumbnailPath(newVideoMsgBody.getPic());
            }

            item.getExt().put("message", data);
            item.setMessageId(data.getCode().getMessageId());
        }else {
            return item;
        }


        return item;
    }

    /**
     * Keeps only message types 102, 103 and 105, the ones convert turns into items, in their
     * original order. A 504 message that the query filter lets through is therefore dropped here.
     */
    private List<Message> filterMessages(List<Message> messages) {

        List<Message> result = new ArrayList<>();

        for(Message message : messages){
            if(message.getMsgType() == 102 || message.getMsgType() == 103 || message.getMsgType() == 105) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Always asks for types 102 and 504. It adds 103 only when choosing expression messages, which
     * must show gifs, and 105 only when choosing video messages.
     */
    private MessageFilter getImageAndVideoMessageFilter(ImageDetailContract.Props props) {
        MessageFilter filter = new MessageFilter();
        filter.addMsgType(102);
        filter.addMsgType(504);
        /**
         * 选择表情的时候，要显示gif
         */
        if (props.chooseExpressionMessage){
            filter.addMsgType(103);
        }

        if (props.chooseVideoMessage){
            filter.addMsgType(105);
        }
        return filter;
    }

    private String getPriorityData(String uri1, String uri2, String uri3, String uri4) {
        if(!TextUtils.isEmpty(uri1) && new File(uri1).exists()) {
            return uri1;
        } else if(!TextUtils.isEmpty(uri2)) {
            return uri2;
        } else if(!TextUtils.isEmpty(uri3) && new File(uri3).exists()) {
            return uri3;
        } else if(!TextUtils.isEmpty(uri4)) {
            return uri4;
        } else {
            return "";
        }
    }

    /**
     * Only touches remote images whose thumbnail is empty or the same as the image itself. When
     * the width and height are both positive, it asks ThumbnailUtils for a target size and has
     * ImageStrategyDecider build a sized URL. In any other case the given thumbnail comes back
     * unchanged.
     */
    private String ofThumbnailPath(String imagePath, String thumbnailPath, int width, int height) {
        if (URLUtil.isNetUrl(imagePath)) {
            if (TextUtils.equals(imagePath, thumbnailPath) || TextUtils.isEmpty(thumbnailPath)) {
                if (width > 0 && height > 0) {
                    int []sizes = ThumbnailUtils.calculateThumailSize(width, height);
                    // Both a width and a height are needed before a sized URL can be built.
                    if (sizes != null && sizes.length > 1) {
                        thumbnailPath = ImageStrategyDecider.decideUrl(imagePath, sizes[0], sizes[1], ImageTool.imageStrategyConfig);
                    }
                }
            }
        }
        return thumbnailPath;
    }

    /**
     * Sorts in place, largest sort time first (newest first); equal times compare as 0, so the
     * stable sort keeps their input order.
     */
    private void sortMessage(List<Message> messageList){
        Collections.sort(messageList, new Comparator<Message>() {
            @Override
            public int compare(Message msg1, Message msg2) {
                if (msg1.getSortTimeMicrosecond() < msg2.getSortTimeMicrosecond()){
                    return 1;
                }else if(msg1.getSortTimeMicrosecond() == msg2.getSortTimeMicrosecond()){
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * Chooses the loader from type, then reports once through the callback. Type 3 may finish on
     * the data source's callback thread, types 1 and 2 run through mScheduler, and type 4
     * completes before this method returns.
     */
    @Override
    public void loadModel(final IMessageLoadCallback callback) {
        if (type == 3) {
            loadMessages(new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> data) {
                    // The map comes from loadMessages, which always fills both "list" and "index"
                    // on success.
                    List<ImageItem> images = (List<ImageItem>) data.get("list");
                    int index = (int) data.get("index");
                    // An index of 0 means either the opened message is the oldest loaded one or it
                    // was not found at all. In both cases, if the first item is not the
                    // interactive message, that message is converted and put in front, and index 0
                    // then points at it.
                    if (interactiveMessage != null && images.size() > 0 && index == 0) {
                        Message data1 = (Message) (images.get(index).getExt().get("message"));

                        if (data1 != null) {
                            if (!TextUtils.equals(data1.getCode().getMessageId(), interactiveMessage.getCode().getMessageId())) {
                                //前面有更多的消息
                                try {
                                    ImageItem convert = convert(interactiveMessage);
                                    if (convert != null) {
                                        // Inserting at position 0 moves the other items along by
                                        // one, while the index still refers to the new first item.
                                        images.add(index, convert);
                                    }
                                } catch (Throwable e) {
                                    MessageLog.e(TAG, e, "消息转换ImageItem异常" + data1);

                                }
                            }
                        }


                    }
                    if (callback != null) {
                        callback.onSuccess(images, index);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onFail(errorCode, errorMsg, data);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        } else if (type == 1 && mPhoneChooseHelper != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    MessageLog.i(TAG, "loadModel type=1 bucketId="
                            + bucketId);
                    List<ImageItem> messageVOList = new ArrayList<>();
                    // Bucket ids are compared as given. The all-bucket id lists images and videos
                    // together only when enableVideo is set; otherwise it lists images only.
                    if(TextUtils.equals("photochoose_all_bucket", bucketId)) {
                        if(enableVideo) {//是否可以发送视频
                            mPhoneChooseHelper.getAllImagesAndVideoList(messageVOList);
                        }else {
                            PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE,
                                    Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                            mPhoneChooseHelper.getImageListPage(selector, messageVOList);
                        }
                    } else if(TextUtils.equals("wx_video_bucket", bucketId)) {
                        // This bucket lists videos, queried with the all-bucket id, so videos from
                        // every album are included.
                        PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE,
                                Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                        mPhoneChooseHelper.getVideoListPage(selector, messageVOList);
                    } else {
                        PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE,
                                Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                        mPhoneChooseHelper.getImageListPage(selector, messageVOList);
                    }

                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "获取 messageVOList.size=" + messageVOList.size());
                    }
                    // curIndex is passed through from the props without any bounds check; only the
                    // log line below checks that it is in range.
                    if (callback != null) {
                        callback.onSuccess(messageVOList, curIndex);
                    }
                    if (curIndex >= 0 && curIndex < messageVOList.size() && messageVOList.get(curIndex) != null) {
                        MessageLog.e(TAG, "message:" + messageVOList.get(curIndex).getImagePath());
                    }
                }
            });
        } else if(type == 2) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    MessageLog.i(TAG, "loadModel type=2 bizType="
                            +bizType +" cvsType="+cvsType +" target="+target);
                    Map<String, Object> extension = new HashMap<>();
                    // The target id travels in the extension map; target must be non-null here.
                    extension.put("targetId", target.getTargetId());
                    // Fetches up to 100 messages matching the filter, using FetchTypeNew.
                    // Conversion then mirrors loadMessages, building items oldest first, but with
                    // no anchor message and no front-insertion step.
                    messageService.listMessageByFilter(ccode, messageFilter, null, 100,
                            FetchType.FetchTypeNew,extension, new DataCallback<MessageResult>() {
                                @Override
                                public void onData(MessageResult data) {
                                    if (data != null && data.getData() != null
                                            && !data.getData().isEmpty()) {

                                        List<Message> messageList = filterMessages(data.getData());
                                        sortMessage(messageList);

                                        List<ImageItem> messageVOList = new ArrayList<ImageItem>();
                                        int curIndex = 0;
                                        if(!CollectionUtil.isEmpty(messageList)) {
                                            for (int i = messageList.size() - 1; i >= 0; i--) {
                                                Message msg = messageList.get(i);
                                                if (msg == null) {
                                                    MessageLog.e(TAG, "message 为null");
                                                    continue;
                                                }
                                                if (msg.getCode().equals(msgCode)) {
                                                    curIndex = messageList.size() - 1 - i;
                                                }
                                                try {
                                                    ImageItem messageVO = convert(msg);
                                                    if (messageVO != null) {
                                                        messageVOList.add(messageVO);
                                                    }
                                                } catch (Throwable e) {
                                                    MessageLog.e(TAG, e, "消息转换ImageItem异常" + msg);
                                                    ImageItem item = new ImageItem();
                                                    item.setImageId(System.currentTimeMillis());
                                                    item.setDateAdded(System.currentTimeMillis());
                                                    item.setOrientation(0);
                                                    item.setImagePath("");
                                                    item.setThumbnailPath("");
                                                    messageVOList.add(item);
                                                    // Unlike type 3, a failed conversion here is also
                                                    // reported to the link monitor under the identity
                                                    // and data source from the props.
                                                    LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo("-9002", e.getMessage(),
                                                            "image_convert_vo", mDataSource, null), "imLoadImage");

                                                }
                                            }
                                            if (curIndex >= messageVOList.size()) {
                                                curIndex = 0;
                                            }

                                            if (MessageLog.isDebug()) {
                                                MessageLog.d(TAG, "dataList.size=" + messageList.size() + " 转换后 " +
                                                        "messageVOList.size=" + messageVOList.size());
                                            }
                                        }

                                        // The list is sent even when every fetched message was
                                        // filtered out, which gives an empty list and index 0.
                                        if (callback != null) {
                                            callback.onSuccess(messageVOList, curIndex);
                                        }
                                    } else {
                                        // An empty result is turned into a failure with code "-1",
                                        // and a ResultCode carries the same reason through.
                                        if (callback != null) {
                                            ResultCode resultCode = new ResultCode();
                                            resultCode.passthroughError = "listMessageByFilter message is null";
                                            resultCode.passthroughErrorCode = "-1";
                                            callback.onFail("-1", " message is null ", resultCode);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                    if (callback != null) {
                                        callback.onFail(errorCode, errorMsg, data);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            });
        } else if(type == 4) {
            // Uses the messages in the given order, with no filtering or sorting, and convert is
            // not wrapped in a try here, so a body that fails to parse throws to the caller.
            List<Message> messageList = props.messageList;
            if (messageList != null && messageList.size() != 0) {
                int curIndex = 0;
                List<ImageItem> images = new ArrayList<>(messageList.size());
                for (int i = 0; i < messageList.size(); i++) {
                    Message message = messageList.get(i);
                    ImageItem item = convert(message);
                    // The index is the position in images, counting only items that converted.
                    // This dereferences msgCode, so type 4 requires props.messageCode.
                    if (TextUtils.equals(message.getCode().getMessageId(), msgCode.getMessageId())) {
                        curIndex = images.size();
                    }
                    // Messages of types convert does not handle give null and are skipped, so
                    // images can be shorter than messageList.
                    if (item != null) {
                        images.add(item);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(images, curIndex);
                }
            } else {
                // A null or empty list is reported as a failure with code "-1" and no data.
                MessageLog.e(TAG, "messageList is empty!");
                if (callback != null) {
                    callback.onFail("-1", "messageList is empty!", null);
                }
            }
        }
    }
}
