/*
 * Listens to two analytics event ids from the UT plugin framework. When
 * DataCollector.UT_FETCH_OPEN is set, it copies each event's page, id and three arguments into
 * ProtoDB as a page_and_click record. The write is posted to the shared background handler, so the
 * dispatching thread does not wait on storage. The event id is stored as its decimal string.
 */
package com.ali.edgecomputing;

import com.ut.mini.module.plugin.UTPlugin;

import java.util.Map;

public class TubeUTPlugin extends UTPlugin {

    public TubeUTPlugin() {
        super();
    }

    @Override
    public int[] getAttentionEventIds() {
        return new int[]{
                2001,
                2101
        };
    }

    @Override
    public Map<String, String> onEventDispatch(final String aPageName, final int aEventID, final String aArg1, final String aArg2, final String aArg3, final Map<String, String> map) {
        if(DataCollector.UT_FETCH_OPEN) {
            ProtoDBGlobal.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    // A Throwable from the write is caught, so one bad record does not end the
                    // background thread's message loop.
                    try {
                        ProtoDB.instance().pageAndClickEvent(aPageName, String.valueOf(aEventID), aArg1, aArg2, aArg3);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
        return null;
    }

}
