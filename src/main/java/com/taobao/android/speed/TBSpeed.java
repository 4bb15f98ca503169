package com.taobao.android.speed;

import com.taobao.android.alispeed.AliSpeed;

/**
 * The speed edition as tracking sees it: the edition's sub-edition goes out on UT as the "x-v-s"
 * global property and its A/B data track with tbrest (AliSpeed keeps both).
 */
public class TBSpeed {

    /** Sends the current sub-edition and data track again, with the context AliSpeed was started with. */
    public static void updateUTParams() {
        AliSpeed.updateUTAndTbrest(AliSpeed.sGlobalContextRef.get());
    }
}
