/*
 * Removes or sets the spm query parameter in URL strings. removeSpm finds spm with a regex and
 * splices the string. replaceSpm parses with Uri, appends spm when it is absent, and otherwise
 * rewrites spm values by regex, unless a remote config flag switches it off.
 */
package app.util3;

import android.net.Uri;

import com.taobao.orange.OrangeConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpmUrlUtils {

    /**
     * Matches spm=value after ? or &. The value must be non-empty, so a bare spm or spm= is not
     * matched.
     */
    public static Pattern spmPattern = Pattern.compile("[\\?&]spm=[^&]+");

    public static String removeSpm(String url) {
        if (url == null) {
            return null;
        }

        Matcher matcher = spmPattern.matcher(url);
        if (matcher.find()) {
            //原始URL中可能还有其他查询参数，以?打头。而spm查询参数是以?spm或&spm打头
            //当截除spm时，要注意替换连接线&和问号?
            String spm = matcher.group();
            int start = matcher.start();
            if (start < 1) {
                return null;//spm参数出现在第一个字符，视为无效URL
            }
            int end = matcher.end();
            // The match begins with ?, so the ? is kept and a following & is dropped: a?spm=x&b=1
            // becomes a?b=1, and a?spm=x becomes a.
            if (start < 0 || url.charAt(start) != '&') {
                if (end + 1 < url.length() && url.charAt(end) == '&') {//后面有&
                    url = url.substring(0, start + 1) + url.substring(end + 1, url.length());
                } else {//截除到最后
                    url = url.substring(0, start);//截除?spm
                }
            } else {//替换掉&spm
                // Removes every occurrence of the matched text: a?b=1&spm=x becomes a?b=1.
                url = url.replace(spm, "");
            }
        }
        return url;
    }

    public static String replaceSpm(String url, String spm) {
        if (null == url) {
            return null;
        }
        if (null == spm) {
            return url;
        }
        // Read on every call. A missing key yields false, which keeps replacement on.
        String CLOSE_SPM_REPLACE = OrangeConfig.getInstance().getConfig("lst_tracker_config", "close_spm_replace", "false");
        if ("true".equals(CLOSE_SPM_REPLACE)) {//配置关闭此功能
            return url;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return url;
        }
        String value = uri.getQueryParameter("spm");
        if (value == null) {//没有spm参数
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("spm", spm);
            return builder.toString();
        } else if (!value.equals(spm)) {//spm参数不同
            if ("".equals(value)) {//?spm&或者?spm直接跟其他参数如?a=1&spm&d=4，这种补全=号，防止移除。
                if (url.endsWith("?spm") || url.endsWith("&spm")) {
                    url = url + "=";
                }
                url = url.replaceAll("\\?spm&", "?spm=&");
                url = url.replaceAll("&spm&", "&spm=&");
            }
            // For example, a?spm=old&x=1 with spm new becomes a?spm=new&x=1.
            return url.replaceAll("\\?spm=[^&]*", "?spm=" + spm)
                    .replaceAll("&spm=[^&]*", "&spm=" + spm);
        }
        // Reached only when the existing spm already equals the given value.
        return url;
    }
}
