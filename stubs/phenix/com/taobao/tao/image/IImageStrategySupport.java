// Stand-in for the Taobao image strategy library (com.taobao.tao.image.IImageStrategySupport): what the app
// tells the image URL strategy (remote config, network speed, WebP support).
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String group, String field, String defaultValue);

    boolean isNetworkSlow();

    boolean isSupportWebP();
}
