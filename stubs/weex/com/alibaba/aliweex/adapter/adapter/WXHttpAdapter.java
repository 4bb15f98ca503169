// Stand-in for AliWeex (com.alibaba.aliweex.adapter.adapter.WXHttpAdapter): the HTTP adapter of a
// Weex configuration, sending over HttpURLConnection like the SDK's default one.
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;

public class WXHttpAdapter extends DefaultWXHttpAdapter {
}
