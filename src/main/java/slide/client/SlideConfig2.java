package slide.client;

import android.content.Context;

import com.taobao.slide.api.SlideConfig;
import com.taobao.slide.api.SlideLoad;

/**
 * Slide's load entry under the name WindVane's start-up uses: init keeps the context and the
 * settings it starts with; subscribers by tag are the one registry of com.taobao.slide.api.SlideLoad.
 */
public class SlideConfig2 extends SlideLoad {

    private static final SlideConfig2 INSTANCE = new SlideConfig2();

    public Context context;
    public SlideConfig config;

    public static SlideConfig2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, SlideConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }
}
