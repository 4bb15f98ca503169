/*
 * Loads page-extension filter rules as a JSON array from Orange namespace "lst_im_config", key
 * "lst_pe_filtersV4", and reparses the key on every update to that namespace. matchFilters picks
 * the rules for a page by its name, by a regex searched within its URL, or by both.
 */
package app.albedor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PEFilterConfig {

    public JSONArray filters;

    public void loadFilters() {
        OrangeConfig cfg = OrangeConfig.getInstance();
        filters = JSON.parseArray(cfg.getConfig("lst_im_config", "lst_pe_filtersV4", null));
        OrangeConfig.getInstance().registerListener(new String[]{"lst_im_config"},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        OrangeConfig cfg = OrangeConfig.getInstance();
                        String newConfig = cfg.getConfig("lst_im_config", "lst_pe_filtersV4", null);
                        filters = JSON.parseArray(newConfig);
                    }
                }, false);
    }

    /**
     * Returns null when no rules are loaded or the page is null, otherwise a list that may be
     * empty.
     */
    public List<JSONObject> matchFilters(FragmentSwitchTracker.PageInfo2 current) {
        if (filters == null || current == null) {
            return null;
        }
        List<JSONObject> result = new ArrayList<>();
        int len = filters.size();
        for (int i = 0; i < len; i++) {
            JSONObject item = filters.getJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                String pageName = item.getString("pageName");
                String pageUrl = item.getString("pageUrl");
                // When the name matches and a URL pattern is set, the pattern must match too, and
                // a failed pattern does not fall through to the URL-only branch: rule pageName
                // "A", pageUrl "detail" on page "A" at ".../list" is skipped.
                if (!TextUtils.isEmpty(pageName) && pageName.equals(current.pageName)) {
                    if (TextUtils.isEmpty(pageUrl)) {
                        result.add(item);
                    } else if (matches(pageUrl, current.url)) {
                        result.add(item);
                    }
                } else if (!TextUtils.isEmpty(pageUrl) && matches(pageUrl, current.url)) {
                    result.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * find() accepts a match anywhere, so "detail" matches "x/detail?id=1"; the pattern is
     * compiled on each call.
     */
    public final boolean matches(String pattern, String value) {
        return Pattern.compile(pattern).matcher(value).find();
    }

}
