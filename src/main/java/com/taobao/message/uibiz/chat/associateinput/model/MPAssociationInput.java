package com.taobao.message.uibiz.chat.associateinput.model;

import java.io.Serializable;

/**
 * What the association input offers for a typed text: its questions, each known by its message id.
 */
public class MPAssociationInput implements Serializable {

    public static class Question implements Serializable {
        public String msgId;

        public String getMsgId() {
            return msgId;
        }
    }
}
