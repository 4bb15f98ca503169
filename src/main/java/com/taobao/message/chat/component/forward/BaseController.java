package com.taobao.message.chat.component.forward;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data of a contact picking page (forward, group @): the list it shows first, the lists it
 * searches, the data source type, and a listener told when the data is ready.
 */
public abstract class BaseController {

    /** Told whether the page's data could be set. */
    public interface ForwardDataListener {
        void getForwardDataSuccess(int type);

        void getForwardFailed(String reason);
    }

    public ForwardDataListener forwardDataListener;

    /**
     * Clears the data listener; the page sets its own once it has created the controller.
     */
    public void init() {
        forwardDataListener = null;
    }

    public void setForwardDataListener(ForwardDataListener listener) {
        this.forwardDataListener = listener;
    }

    /** The items shown before any search. */
    public abstract List<Object> setDefaultData();

    /** The items to search, per section key. */
    public abstract ConcurrentHashMap<String, List<Object>> generateDataForSearch();

    /** The data source type of the contacts, e.g. "im_cc". */
    public abstract String getProviderType();
}
