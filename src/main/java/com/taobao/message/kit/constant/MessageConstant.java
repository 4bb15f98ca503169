package com.taobao.message.kit.constant;

/**
 * Constants of the messaging kit.
 */
public class MessageConstant {

    /** Event types sent by the message data layer. */
    public static class Event {
        public static final String MESSAGE_ARRIVE_EVENT_TYPE = "event_type_message_arrive";
        public static final String MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE = "event_type_message_upload_progress";
        public static final String MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE = "event_type_message_delete_all_by_conversation";
    }
}
