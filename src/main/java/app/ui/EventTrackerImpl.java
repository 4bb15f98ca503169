package app.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceConfig;

import app.nav.router.target.TabNavTarget;
import app.service2.Services;

/**
 * The pages that the offer rows and the detail page's menus open through EventTracker: an offer's
 * detail page (the callers' taps rely on it being started, e.g. OfferSummaryComponent finishes its
 * page right after), the home and cart tabs and the message box. The rows send their own tracking
 * hits; the spm and scm they hand over go on the opened page's link.
 */
public class EventTrackerImpl implements EventTracker {

    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    /** The detail bottom panel's cart link: the cart tab. */
    @Override
    public void trackEvent(Context context, String eventName) {
        open(context, TabNavTarget.NATIVE_TAB_URL + "cart", eventName, null);
    }

    /** An offer row's tap: the offer's detail page (desc is the offer id). */
    @Override
    public void trackEventDetails(Context context, String desc, String eventName, String value) {
        trackEventFull(context, desc, eventName, value, null);
    }

    /** As trackEventDetails, with the offer's scm (extra). */
    @Override
    public void trackEventFull(Context context, String desc, String eventName, String value, String extra) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        open(context, "router://lst_page_detail?offerId=" + Uri.encode(desc), value, extra);
    }

    /** The detail menu's home item: the home tab. */
    @Override
    public void onStart(Context context) {
        open(context, TabNavTarget.NATIVE_TAB_URL + "home", null, null);
    }

    /** The detail menu's messages item: the message box. */
    @Override
    public void onResume(Context context) {
        open(context, "router://lst_page_message_box", null, null);
    }

    /** The cart buttons (recommended cargo, the compare page): the cart tab. */
    @Override
    public void onPause(Context context) {
        open(context, TabNavTarget.NATIVE_TAB_URL + "cart", null, null);
    }

    private static void open(Context context, String url, String spm, String scm) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(spm)) {
            uri.appendQueryParameter("spm", spm);
        }
        if (!TextUtils.isEmpty(scm)) {
            uri.appendQueryParameter("scm", scm);
        }
        Services.getNavigationService().navigate(context, uri.build());
    }
}
