// Stand-in for the Taobao APM SDK's view token (com.taobao.monitor.procedure.ViewToken): the tag key by
// which a page marks views that the APM's first-screen measure leaves out. There is no APM engine here to
// read it, and the key is no resource id of this app, so a view refuses it (callers catch that).
package com.taobao.monitor.procedure;

public class ViewToken {
    public static final int APM_VIEW_TOKEN = 0;
}
