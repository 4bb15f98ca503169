package app.profile.home.track;

import android.net.Uri;
import android.text.TextUtils;

import app.tracking2.PageTracker;

/**
 * Tracks a click on a link of the "my" page (menus, headers, the float button): a click hit of
 * Page_LST_mypage named by the link's spm, with the link itself as a property.
 */
public class ClickTracker {

    public static final String PAGE_NAME = "Page_LST_mypage";

    public static void track(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String spm = null;
        try {
            spm = Uri.parse(link).getQueryParameter("spm");
        } catch (Exception e) {
            // A link that is no hierarchical URI has no spm; the click is still tracked.
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
        hitBuilder.setControlName(TextUtils.isEmpty(spm) ? "link" : spm);
        hitBuilder.putProperty("url", link);
        hitBuilder.send2();
    }
}
