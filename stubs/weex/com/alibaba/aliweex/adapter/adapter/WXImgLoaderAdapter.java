// Stand-in for AliWeex (com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter): the image loader a
// Weex configuration names; pages are not rendered, so it loads nothing itself.
package com.alibaba.aliweex.adapter.adapter;

public class WXImgLoaderAdapter {
}
