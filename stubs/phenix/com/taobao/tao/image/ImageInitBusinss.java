// Stand-in for the Taobao image strategy library (com.taobao.tao.image.ImageInitBusinss): holds the app's
// strategy support; a config change is read again through it.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static volatile ImageInitBusinss instance;
    private final IImageStrategySupport support;

    private ImageInitBusinss(IImageStrategySupport support) {
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss(support);
        return instance;
    }

    public static ImageInitBusinss getInstance() {
        return instance;
    }

    /** The strategy reads its settings through the support each time, so there is nothing to refresh. */
    public void notifyConfigsChange() {
    }
}
