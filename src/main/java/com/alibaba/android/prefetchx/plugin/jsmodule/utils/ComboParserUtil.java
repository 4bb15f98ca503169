/*
 * Splits module lists into single entries. One parser splits on "|". The other expands a combo
 * string, whose first entry holds a shared prefix, into full "prefix??path" entries and drops
 * duplicates. Empty input gives null from both.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class ComboParserUtil {

    public static final String TAG = "ComboParserUtil";

    public static ArrayList<String> parserJSModuleArray(String module){

        if ( TextUtils.isEmpty(module) ) {
            return null;
        }

        String[] modulePathsLists;
        if(module.contains("|")) {
            // Inner empty pieces are kept, but split drops trailing ones, so "a||b|" gives a, "",
            // b.
            modulePathsLists = module.split("\\|");
        }else{
            // 单个模块，无分隔符
            modulePathsLists = new String[]{module};
        }

        ArrayList<String> jsModuleArray = new ArrayList<>();
        for(String e : modulePathsLists) {
            jsModuleArray.add(e);
        }
        return jsModuleArray;
    }

    public static ArrayList<String> parserJSModuleCombo(String multidex) {

        if (TextUtils.isEmpty(multidex)) {
            return null;
        }

        ArrayList<String> jsModuleArray = new ArrayList<>();
        ArrayList<String> distinctArray = new ArrayList<>();

        String[] modulePathsLists = multidex.split(",");
        String absPath = "";
        for (int i = 0, length = modulePathsLists.length; i < length; i++) {
            String modulePath = modulePathsLists[i];
            if (i == 0) {
                String[] firstModuleP = new String[]{};
                // "??" is tested first because it also contains "?". Only the first two pieces are
                // used, so "base?a.js" is normalized to "base??a.js".
                if (modulePath.contains("??")) {
                    firstModuleP = modulePath.split("\\?\\?");
                } else if (modulePath.contains("?")) {
                    firstModuleP = modulePath.split("\\?");
                }

                if (firstModuleP != null && firstModuleP.length > 1) {
                    absPath = firstModuleP[0];
                    String abs = absPath + "??" + firstModuleP[1];
                    distinctArray.add(abs);
                    jsModuleArray.add(abs);
                } else {
                    String message = "first module path parser error, module content：" + modulePath;
                    // A first entry without any "?" rejects the whole input with null.
                    return null;
                }
            } else {
                String abs = absPath + "??" + modulePathsLists[i];
                // Later entries reuse the first entry's prefix, so "base??a.js,b.js,a.js" gives
                // base??a.js and base??b.js, and the repeated a.js is skipped.
                if (!distinctArray.contains(abs)) {
                    distinctArray.add(abs);
                    jsModuleArray.add(abs);
                }
            }
        }

        return jsModuleArray;
    }
}
