package com.taobao.message.chat.api.component.messageflow;

import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

/**
 * The message list of a chat page: its props, what its message views may ask of it, and what
 * other components may ask of it.
 */
public interface MessageFlowContract {

    /**
     * The conversation whose messages the list shows and how it loads them.
     */
    class Props {
        public int bizType;
        public String channelType;
        public Target target;
        public String entityType;
        public MsgCode initMsgCode;
        public String tag;
        public boolean skipMerge;
        public boolean showLoadMoreAnimation = true;
        /**
         * A business's own maker of the list's rows, or null for the default rows.
         */
        public IMessageViewHolder<BaseMessageViewHolder> messageViewHolder;

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        /**
         * The message to show first, or null for the newest.
         */
        public MsgCode getInitMsgCode() {
            return initMsgCode;
        }

        public String getTag() {
            return tag;
        }

        public boolean isSkipMerge() {
            return skipMerge;
        }

        public boolean isShowLoadMoreAnimation() {
            return showLoadMoreAnimation;
        }

        public IMessageViewHolder<BaseMessageViewHolder> getMessageViewHolder() {
            return messageViewHolder;
        }
    }

    /**
     * What a message view may ask of the list it is shown in.
     */
    interface Interface {
        List<MessageVO> getMessageVOList();

        void notifyItemRangeChanged(int positionStart, int itemCount, Object payload);

        void notifyItemRangeRemoved(int positionStart, int itemCount);

        /**
         * Redraws every row of the list (what a view shows for its messages has changed).
         */
        void notifyAllRangeChanged();

        /**
         * Messages sent closer together than this (in ms) share one time label; 0 or less shows
         * every time.
         */
        long getMergeTimeInterval();
    }

    /**
     * What other components may ask of the message list.
     */
    interface IMessageFlow extends IComponentized<Props> {
        List<MessageVO> getMessageVOList();

        boolean smartReload();

        void scrollToBottom();

        void scrollToMessage(MsgCode msgCode);

        void notifyAllRangeChanged();

        void sendMemoryMessage(Message message);

        void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> callback);
    }
}
