package com.taobao.message.chat.component.forward;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact row of a picking list.
 */
public class MsgCenterForwardingDataObject {
    private ForwardingData forwardingData;

    public ForwardingData getForwardingData() {
        return forwardingData;
    }

    public void setForwardingData(ForwardingData forwardingData) {
        this.forwardingData = forwardingData;
    }

    /**
     * Copies a list of rows: contact rows get copies of their data, other rows (titles) are kept.
     */
    public static List<Object> deepCopy(List<Object> list) {
        List<Object> result = new ArrayList<>(list.size());
        for (Object item : list) {
            if (item instanceof MsgCenterForwardingDataObject) {
                MsgCenterForwardingDataObject copy = new MsgCenterForwardingDataObject();
                ForwardingData data = ((MsgCenterForwardingDataObject) item).getForwardingData();
                copy.setForwardingData(data == null ? null : data.copy());
                result.add(copy);
            } else {
                result.add(item);
            }
        }
        return result;
    }
}
