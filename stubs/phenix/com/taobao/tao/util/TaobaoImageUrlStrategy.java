// Stand-in for the Taobao image strategy library (com.taobao.tao.util.TaobaoImageUrlStrategy): the
// CDN image qualities a URL can ask for.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {
    public enum ImageQuality {
        q30,
        q50,
        q60,
        q75,
        q90
    }
}
