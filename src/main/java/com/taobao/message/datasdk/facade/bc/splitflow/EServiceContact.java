package com.taobao.message.datasdk.facade.bc.splitflow;

/**
 * The service account a BC chat was opened with: its nick and whether the chat page asked for the
 * by-pass dispatch ("needByPass" of the page parameters, on unless "false").
 */
public class EServiceContact {
    public String conversationCode;
    public String targetNick;
    public boolean needByPass;

    public EServiceContact(String conversationCode, String targetNick, boolean needByPass) {
        this.conversationCode = conversationCode;
        this.targetNick = targetNick;
        this.needByPass = needByPass;
    }
}
