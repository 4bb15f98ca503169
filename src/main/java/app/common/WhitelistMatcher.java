package app.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Whether a share link may be written into a screenshot: it must match one of the whitelist's
 * patterns (ScreenShotUploader.getWhitelist, from the "lst_im_config" config).
 */
public class WhitelistMatcher {

    public static boolean matches(String url) {
        String[] whitelist = ScreenShotUploader.getWhitelist();
        if (TextUtils.isEmpty(url) || whitelist == null) {
            return false;
        }
        for (String pattern : whitelist) {
            if (!TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
