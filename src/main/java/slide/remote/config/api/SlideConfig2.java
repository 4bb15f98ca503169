package slide.remote.config.api;

import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.api.SlideLoad;

/**
 * Slide's load entry under the name the ZCache push proxy uses: subscribing by tag goes to the one
 * subscriber registry of com.taobao.slide.api.SlideLoad.
 */
public class SlideConfig2 extends SlideLoad {

    private static final SlideConfig2 INSTANCE = new SlideConfig2();

    public static SlideConfig2 getInstance() {
        return INSTANCE;
    }

    public void subscribeByTag(String[] tags, SlideSubscriber subscriber) {
        subscribe(tags, subscriber);
    }
}
