package com.taobao.message.kit.dataprovider;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of data that pages are added to: older pages after the ones held, newer pages before
 * them; reversed, the other way round.
 */
public class ListDataProvider<T> {

    public final List<T> mList = new ArrayList<>();
    public boolean mReverse;

    public void reverse(boolean reverse) {
        mReverse = reverse;
    }

    public void clearData() {
        mList.clear();
    }

    public void addData(List<T> data, FetchType fetchType) {
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean atEnd = (fetchType == FetchType.FetchTypeOld) != mReverse;
        if (atEnd) {
            mList.addAll(data);
        } else {
            mList.addAll(0, data);
        }
    }

    public List<T> getListData() {
        return new ArrayList<>(mList);
    }
}
