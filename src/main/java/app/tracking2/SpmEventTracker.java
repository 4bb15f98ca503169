/*
 * Checks SPM strings on page-enter and click events delivered through PageListener. Each problem
 * is reported as text through report(), whose reportFlags bits choose a toast, a UT custom event,
 * or both. onPageEntered requires a page name and both spm-url and spm-cnt properties, then checks
 * spm-cnt as a two-part page SPM. onHit checks the spm of click hits as a four-part SPM.
 * validateSpm returns null for a valid value and a message otherwise.
 */
package app.tracking2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import d.c.f.e0.pageinfo.PageInfoProvider;

import java.util.HashMap;
import java.util.List;

public class SpmEventTracker implements PageListener {

    public final Context context;
    /**
     * The default 5 is bits 4 and 1, so reports appear as toasts and send no UT event.
     */
    public int reportFlags = 5;

    public SpmEventTracker(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public SpmEventTracker setReportFlags(int reportFlags) {
        this.reportFlags = reportFlags;
        return this;
    }

    @Override
    public void onPageEntered(PageTracker.PageInfo2 pageEvent, PageInfoProvider pageInfoProvider, List<String> currentStack) {
        if (pageEvent == null) {
            report("pageEventTracker null : ");
            return;
        }

        if (pageEvent.pageName == null) {
            report("page name is null history : " + currentStack);
            return;
        }


        HashMap<String, String> extras = pageEvent.extras;
        // Extras, when present, are dumped as one report per key, followed by the page stack.
        if (extras != null && extras.size() > 0) {

            report("current page : " + pageEvent.pageName);

            for (String key : pageEvent.extras.keySet()) {
                report("debugExtra " + key + " = " + pageEvent.extras.get(key));
            }
            report("history: " + currentStack);
        }


        // Both keys must be present even though only spm-cnt is validated; if either is missing,
        // the check ends here.
        if (pageEvent.properties == null || !pageEvent.properties.containsKey("spm-url") || !pageEvent.properties.containsKey("spm-cnt")) {
            report("no spm-url or spm-cnt : " + pageEvent.pageName);
            return;

        }

        String validResult = null;

        if (pageEvent.properties != null) {
            validResult = validateSpm(pageEvent.properties.get("spm-cnt"), true);
        }

        if (validResult != null) {
            report("page spm page : " + pageEvent.pageName + "#" + validResult);
        }
    }

    @Override
    public void onPageUpdated(PageTracker.PageInfo2 pageEvent, PageInfoProvider pageInfoProvider, List<String> currentStack) {

    }

    @Override
    public void onPageDisappeared(PageTracker.PageInfo2 pageEvent, PageInfoProvider pageInfoProvider, List<String> currentStack) {

    }

    @Override
    public void onHit(PageTracker.HitBuilder eventTrackerBuilder, PageInfoProvider infoProvider) {

        if (eventTrackerBuilder == null) {
            report("EventTrackerBuilder null");
            return;

        }

        // Hits without properties are skipped without a report.
        if (eventTrackerBuilder.properties == null) {
            return;
        }

        // 2101: click hit
        if (eventTrackerBuilder.hitType == 2101) {

            // A missing control name is reported, but the spm check still runs.
            if (TextUtils.isEmpty(eventTrackerBuilder.controlName)) {
                report("no control name" + eventTrackerBuilder + " at page " + eventTrackerBuilder.pageName);
            }


            if (TextUtils.isEmpty(eventTrackerBuilder.properties.get("spm"))) {
                report("no spm " + eventTrackerBuilder.controlName);
            } else {

                String validResult = validateSpm(eventTrackerBuilder.properties.get("spm"), false);
                if (validResult != null) {
                    report("click spm page : " + eventTrackerBuilder.pageName + "  " + validResult);
                }

            }
        }

    }


    public String validateSpm(String spm, boolean isPage) {

        if (spm == null) {
            return "spm null";
        }

        // split drops trailing empty strings, so "a.b." yields two parts and passes as a page SPM,
        // while "a." yields one part and fails.
        String[] strings = spm.split("\\.");

        if (isPage) {
            if (strings.length != 2) {
                return "invalid page spm : " + spm;
            }
        } else {
            // A click SPM needs four parts whose third and fourth are not "0": "a.b.c.d" passes,
            // while "a.b.0.d" and "a.b.c" fail.
            if (strings.length != 4 || TextUtils.equals("0", strings[3]) || TextUtils.equals("0", strings[2])) {
                return "invalid click spm : " + spm;
            }
        }
        return null;
    }

    // Flag bits: 4 shows a toast, 1 does nothing, 2 sends a UT custom event.
    public final void report(String text) {

        if ((reportFlags & 4) != 0) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }

        if ((reportFlags & 1) != 0) {
        }

        if ((reportFlags & 2) != 0) {

            // The report text itself becomes the custom event name, sent on page LstTracker
            // through the default UT tracker.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(text);
            builder.setEventPage("LstTracker");
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());


        }

    }


}
