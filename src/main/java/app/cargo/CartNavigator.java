/*
 * Opens the mini cargo page for an offer through the navigation service. Every addToCart, open,
 * navigateTo, openOffer and openBuy overload only forwards to openCargoPage. The shorter
 * openCargoPage overloads pass null for their missing trailing arguments until the six-argument
 * version builds the intent extras and the router URI.
 */
package app.cargo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.service2.Services;

public class CartNavigator {

    public static void openCargoPage(Context context, String offerId, String spm) {
        openCargoPage(context, offerId, spm, null);
    }

    public static void openCargoPage(Context context, String offerId, String spm, String scm) {
        openCargoPage(context, offerId, spm, scm, null);
    }

    public static void openCargoPage(Context context, String offerId, String spm, String scm,
                                     String sourceScene) {
        openCargoPage(context, offerId, spm, scm, sourceScene, null);
    }

    /**
     * The offer id is always put into the intent. sourceScene is added whenever it is non-null,
     * even if empty, but taskCode only when it is non-empty. setFlags replaces any earlier flags
     * with NEW_TASK, and addFlags then adds NO_ANIMATION on top.
     */
    public static void openCargoPage(Context context, String offerId, String spm, String scm,
                                     String sourceScene, String taskCode) {
        Intent intent = new Intent();
        intent.putExtra("OFFER_ID", offerId);
        if (sourceScene != null) {
            intent.putExtra("SourceScene", sourceScene);
        }
        if (!TextUtils.isEmpty(taskCode)) {
            intent.putExtra("taskCode", taskCode);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // spm and scm become query parameters only when non-empty, and scm starts with '?' or '&'
        // depending on whether spm was written. For example, spm=a and scm=b give ?spm=a&scm=b, an
        // empty spm with scm=b gives ?scm=b, and both empty leave no query. The values are
        // appended without encoding.
        Services.getNavigationService().open(context,
                Uri.parse("router://lst_page_mini_cargo" + (TextUtils.isEmpty(spm) ? "" : "?spm=" + spm)
                        + (TextUtils.isEmpty(scm) ? "" : (TextUtils.isEmpty(spm) ? "?" : "&") + "scm=" + scm)), intent);
    }

    public static void addToCart(Context context, String offerId, String spm) {
        openCargoPage(context, offerId, spm);
    }

    public static void addToCart(Context context, String offerId, String spm, String scm) {
        openCargoPage(context, offerId, spm, scm);
    }

    public static void addToCart(Context context, String offerId, String spm, String scm,
                                 String sourceScene) {
        openCargoPage(context, offerId, spm, scm, sourceScene);
    }

    public static void addToCart(Context context, String offerId, String spm, String scm,
                                 String sourceScene, String taskCode) {
        openCargoPage(context, offerId, spm, scm, sourceScene, taskCode);
    }

    public static void open(Context context, String offerId, String spm) {
        openCargoPage(context, offerId, spm);
    }

    public static void open(Context context, String offerId, String spm, String scm) {
        openCargoPage(context, offerId, spm, scm);
    }

    public static void navigateTo(Context context, String offerId, String spm, String scm) {
        openCargoPage(context, offerId, spm, scm);
    }

    public static void openOffer(Context context, String offerId, String spm, String scm) {
        openCargoPage(context, offerId, spm, scm);
    }

    public static void openBuy(Context context, String offerId, String spm) {
        openCargoPage(context, offerId, spm);
    }
}
