/*
 * File and JSON helpers for navigation configuration. writeFile and readFile store and load text
 * in the app's private files directory. parseNavUris turns a JSON array of NavUri rules into a map
 * keyed by each pattern, filtered by the app version. readAssetText loads text from the APK
 * assets.
 */
package d.c.f.j0.c.match;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.nav.forward.model.NavUri;

import app.log.ProcessUtils;
import app.util3.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavConfigLoader {

    public static final String[] CONFIG_FILES = {"uriConf", "domConf", "urlWList"};

    public static void writeFile(Context context, String fileName, String content) {
        // The name resolves inside the app's private files directory; the file is overwritten
        // rather than appended, and null content leaves it empty.
        File file = context.getFileStreamPath(fileName);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            if (content != null) {
                fos.write(content.getBytes("UTF-8"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(Context context, String fileName) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        StringBuilder navConfig = new StringBuilder();
        try {
            File file = context.getFileStreamPath(fileName);
            if (null != file && file.exists()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks, so a file holding "[" on one line and
                        // "{...}]" on the next comes back as "[{...}]".
                        navConfig.append(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read error returns null, while a missing file returns an empty string; callers
            // must handle both.
            return null;
        }

        return navConfig.toString();
    }

    public static Map<String, NavUri> parseNavUris(String content) {
        Map<String, NavUri> navUris = new HashMap<>();
        if (content != null && !content.isEmpty()) {
            // A rule may name one pattern in uri and more in uris. Each pattern gets its own
            // NavUri copy with the same component name and version bounds, so lookups can work on
            // the pattern alone.
            List<NavUri> list = JSON.parseArray(content, NavUri.class);
            if (list != null && !list.isEmpty()) {
                String version = AppContext.getVersionName();
                for (NavUri item : list) {
                    // A rule is kept when minVer is null or compareVersions(version, minVer) <= 0,
                    // and maxVer is null or compareVersions(version, maxVer) >= 0.
                    if (item.getMinVer() == null
                            || ProcessUtils.compareVersions(version, item.getMinVer()) <= 0) {
                        if (item.getMaxVer() == null
                                || ProcessUtils.compareVersions(version, item.getMaxVer()) >= 0) {
                            String key = item.getUri();
                            List<String> uris = item.getUris();
                            if (uris == null) {
                                uris = new ArrayList<>();
                            }
                            if (key != null) {
                                // When the rule has its own uris list, the key is added to that
                                // list.
                                uris.add(key);
                            }
                            if (!uris.isEmpty()) {
                                for (String uri : uris) {
                                    NavUri navUri = new NavUri();
                                    navUri.setUri(uri);
                                    navUri.setComponentName(item.getComponentName());
                                    navUri.setMinVer(item.getMinVer());
                                    navUri.setMaxVer(item.getMaxVer());
                                    // If rules share a pattern, the one later in the array
                                    // replaces the earlier.
                                    navUris.put(uri, navUri);
                                }
                            }
                        }
                    }
                }
            }
        }
        return navUris;
    }

    public static String readAssetText(String inputfile) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(inputfile)) {
            try {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(AppContext.getApplication().getAssets().open(inputfile)), 1024)) {
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
            } catch (Exception e) {
                // A missing asset or other error is printed and returns whatever text was read
                // before it.
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
