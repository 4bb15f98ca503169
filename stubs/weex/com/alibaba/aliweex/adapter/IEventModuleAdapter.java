// Stand-in for AliWeex (com.alibaba.aliweex.adapter.IEventModuleAdapter): opens URLs asked for by pages.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
