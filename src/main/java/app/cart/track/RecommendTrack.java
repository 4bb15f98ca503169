/*
 * Reports delete and checkout clicks on page Page_LST_tjqd through TrackUtils.reportWithArgs, each
 * with a fixed spm-cnt argument.
 */
package app.cart.track;

import app.track.TrackUtils;

public class RecommendTrack {

    public static void trackRecommendDelete() {
        TrackUtils.reportWithArgs("Page_LST_tjqd", "shanchu", new String[]{"spm-cnt=a26eq.8454442.shanchu.1"});
    }

    public static void trackRecommendCheckout() {
        TrackUtils.reportWithArgs("Page_LST_tjqd", "jiesuan", new String[]{"spm-cnt=a26eq.8454442.jiesuan.1"});
    }
}
