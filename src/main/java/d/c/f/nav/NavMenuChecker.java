/*
 * Decides whether a URL may be shown, by testing it against a JSON list of regex rules. Rules come
 * from the remote config namespace "lst_ui_config", falling back to a local default read once in
 * the constructor. An empty config allows everything; a parse or regex failure is tracked and
 * denies the URL.
 */
package d.c.f.nav;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import app.base.common.data.util.DefaultConfig;
import app.util3.AppContext;
import app.log.Logger2;
import app.tracking2.PageTracker;

import java.util.regex.Pattern;

public class NavMenuChecker {

    public static NavMenuChecker instance;

    /**
     * Lazily creates one shared instance under the class lock; the first call must come after
     * AppContext has an application, since the constructor reads the local default through it.
     */
    public static NavMenuChecker getInstance() {
        synchronized (NavMenuChecker.class) {
            if (instance == null) {
                instance = new NavMenuChecker();
            }
        }
        return instance;
    }

    /**
     * Local fallback rules, read once when the instance is built.
     */
    public String blackList;

    public NavMenuChecker() {
        blackList = DefaultConfig.get("navbar_menuItems_blackList", AppContext.getApplication());
    }

    public boolean isAllowed(String url) {
        // Read on every call, so remote rule changes apply without rebuilding the instance.
        String customs = OrangeConfig.getInstance().getConfig("lst_ui_config", "navbar_menuItems_blackList", blackList);
        if (TextUtils.isEmpty(customs)) {
            return true;
        }
        try {
            JSONArray objects = JSON.parseArray(customs);
            if (null != objects) {
                for (int i = 0; i < objects.size(); i++) {
                    JSONObject object = objects.getJSONObject(i);
                    String regular = object.getString("regular");
                    boolean negation = object.getBooleanValue("negation");
                    // find() matches anywhere in the URL, not the whole string; a null URL or a
                    // missing or invalid regex throws and ends in the catch.
                    boolean isMatch = Pattern.compile(regular).matcher(url).find();

                    if ((isMatch && !negation) || (!isMatch && negation)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_service_wv");
            builder.setControlName("NavMenuChecker_checkShow");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }
        // Reached only after an exception, so malformed rules deny every URL.
        return false;
    }
}
