package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

/** Stand-in for the older NLS SDK's request header (com.alibaba.idst.nls.internal.protocol). */
public class NlsRequestProto {
    public final Context context;

    public NlsRequestProto(Context context) {
        this.context = context;
    }
}
