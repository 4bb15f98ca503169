/*
 * Holds the text of a section header row, which GroupMemberListAdapter shows as view type 1.
 */
package com.taobao.message.groupchat.compat.groupmember;

public class AlphaListDataObject{

    public String alphaContent;

    public String getAlphaContent() {
        return alphaContent;
    }

    public void setAlphaContent(String alphaContent) {
        this.alphaContent = alphaContent;
    }
}
