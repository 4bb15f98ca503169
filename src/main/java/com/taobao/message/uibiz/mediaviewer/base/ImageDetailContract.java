package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

/** The image detail viewer: what it is opened with, and the events it sends to its host. */
public interface ImageDetailContract {

    interface Event {
        String EVENT_IMAGE_LAYOUT_SINGLE_TOUCH = "EVENT_IMAGE_LAYOUT_SINGLE_TOUCH";
        String EVENT_IMAGE_LAYOUT_LONGCLICK = "EVENT_IMAGE_LAYOUT_LONGCLICK";
        String EVENT_IMAGE_LAYOUT_SCALE_BEGIN = "EVENT_IMAGE_LAYOUT_SCALE_BEGIN";
        String EVENT_DRAGGING_MESSAGE = "EVENT_DRAGGING_MESSAGE";
        String EVENT_VIDEO_LAYOUT_CLICK = "EVENT_VIDEO_LAYOUT_CLICK";
        String EVENT_VIDEO_LAYOUT_LONGCLICK = "EVENT_VIDEO_LAYOUT_LONGCLICK";
        String EVENT_VIDEO_START = "EVENT_VIDEO_START";
        String EVENT_VIDEO_PAUSE = "EVENT_VIDEO_PAUSE";
        String EVENT_VIDEO_MEDIA_CONTROLLER_SHOW = "EVENT_VIDEO_MEDIA_CONTROLLER_SHOW";
        String EVENT_VIDEO_MEDIA_CONTROLLER_HIDE = "EVENT_VIDEO_MEDIA_CONTROLLER_HIDE";
    }

    /**
     * What the viewer shows (ImageDetailModel): type 1 an album bucket of the phone, 2 the newest
     * image messages of a conversation, 3 those around message, 4 the given messageList.
     */
    class Props {
        public String identity;
        public String dataSource;
        public int type;
        public Target target;
        public String bucketId;
        public int curIndex;
        public Message message;
        public MsgCode messageCode;
        public List<Message> messageList;
        public boolean enableVideo;
        public boolean chooseExpressionMessage;
        public boolean chooseVideoMessage;
        public int cvsType;
        public int bizType;
        public String entityType;
        public String ccode;
    }
}
