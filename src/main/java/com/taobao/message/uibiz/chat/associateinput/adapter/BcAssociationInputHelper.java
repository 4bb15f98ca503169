package com.taobao.message.uibiz.chat.associateinput.adapter;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;

/**
 * The BC chat's handling of a chosen association question. No line gives what choosing one
 * sends (a question holds only its message id), so the choice is logged.
 */
public class BcAssociationInputHelper {

    public static final String TAG = "BcAssociationInputHelper";
    public static final BcAssociationInputHelper sInstance = new BcAssociationInputHelper();

    public static BcAssociationInputHelper getInstance() {
        return sInstance;
    }

    public void associationInputItemClick(String identifier, String dataSource, String conversationCode, int index, MPAssociationInputVO vo) {
        MessageLog.d(TAG, "question " + vo.questions.get(index).getMsgId() + " chosen in " + conversationCode);
    }
}
