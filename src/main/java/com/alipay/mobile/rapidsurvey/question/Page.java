/*
 * Describes a page that a survey can target, parsed from a JSON object with type, value and an
 * optional query object. match compares a page identifier against the configured name: for type
 * "h5" by URL prefix plus query-parameter checks, for any other type by exact equality, including
 * null.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Page {
    public String type;
    public String name;
    public HashMap<String, String> queryMap;

    /**
     * Returns null for null data; missing type or value fields become "" through optString.
     */
    public static Page fromJson(JSONObject data) {
        if (data != null) {
            Page page = new Page();

            page.type = data.optString("type");
            page.name = data.optString("value");
            page.parseQuery(data.optJSONObject("query"));

            return page;
        }

        return null;
    }

    /**
     * For h5, every configured query key must appear in the URL with a non-empty value that is a
     * substring of the configured value, e.g. a configured "1001|1002" accepts ?id=1001 but
     * rejects ?id=2001 or a missing id.
     */
    public boolean match(String value) {
        if ("h5".equals(this.type)) {
            if (value.startsWith(this.name)) {
                if (queryMap != null && !queryMap.isEmpty()) {
                    Uri uri = Uri.parse(value);
                    for (String key : queryMap.keySet()) {
                        String queryValue = queryMap.get(key);
                        String actualValue = uri.getQueryParameter(key);
                        if (TextUtils.isEmpty(actualValue) || !queryValue.contains(actualValue)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        } else {
            return TextUtils.equals(value, this.name);
        }
    }

    /**
     * Keys with empty values are skipped, so they add no condition in match; a null query leaves
     * queryMap null, which match treats as no conditions.
     */
    public void parseQuery(JSONObject query) {
        if (query != null) {
            queryMap = new HashMap<>();
            Iterator<String> keys = query.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = query.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    queryMap.put(key, value);
                }
            }
        }
    }
}
