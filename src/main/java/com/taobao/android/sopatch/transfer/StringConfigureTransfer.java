package com.taobao.android.sopatch.transfer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a SoPatchConfigure into its JSON text and back: appVersion, type, priority, beta, md5, mode and
 * the zips (url, patchVersion, md5, size, and their libraries: name, md5, size).
 */
public class StringConfigureTransfer {

    /** Null for empty or broken text. */
    public SoPatchConfigure transfer(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = JSONObject.parseObject(content);
            SoPatchConfigure configure = new SoPatchConfigure(json.getString("appVersion"), json.getString("type"),
                    json.getIntValue("priority"), json.getBooleanValue("beta"));
            configure.setMd5(json.getString("md5"));
            if (json.containsKey("mode")) {
                configure.setMode(json.getString("mode"));
            }
            JSONArray zips = json.getJSONArray("zips");
            if (zips != null) {
                List<SoPatchZipText> zipTexts = new ArrayList<>();
                for (int i = 0; i < zips.size(); i++) {
                    JSONObject zip = zips.getJSONObject(i);
                    SoPatchZipText zipText = new SoPatchZipText(zip.getString("url"), zip.getIntValue("patchVersion"),
                            zip.getString("md5"), zip.getLongValue("size"));
                    JSONArray libs = zip.getJSONArray("libs");
                    if (libs != null) {
                        List<SoPatchSoText> soTexts = new ArrayList<>();
                        for (int j = 0; j < libs.size(); j++) {
                            JSONObject lib = libs.getJSONObject(j);
                            soTexts.add(new SoPatchSoText(lib.getString("name"), zipText.patchVersion(),
                                    lib.getString("md5"), lib.getLongValue("size")));
                        }
                        zipText.setSoTexts(soTexts);
                    }
                    zipTexts.add(zipText);
                }
                configure.setZipTexts(zipTexts);
            }
            return configure;
        } catch (Throwable e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    /** Null for a null configure. */
    public String antiTransfer(SoPatchConfigure configure) {
        if (configure == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("appVersion", configure.appVersion());
        json.put("type", configure.type());
        json.put("priority", configure.priority());
        json.put("beta", configure.isBeta());
        json.put("md5", configure.md5());
        json.put("mode", configure.mode());
        if (configure.getZipTexts() != null) {
            JSONArray zips = new JSONArray();
            for (SoPatchZipText zipText : configure.getZipTexts()) {
                JSONObject zip = new JSONObject();
                zip.put("url", zipText.url());
                zip.put("patchVersion", zipText.patchVersion());
                zip.put("md5", zipText.md5());
                zip.put("size", zipText.size());
                if (zipText.getSoTexts() != null) {
                    JSONArray libs = new JSONArray();
                    for (SoPatchSoText soText : zipText.getSoTexts()) {
                        JSONObject lib = new JSONObject();
                        lib.put("name", soText.name());
                        lib.put("md5", soText.md5());
                        lib.put("size", soText.size());
                        libs.add(lib);
                    }
                    zip.put("libs", libs);
                }
                zips.add(zip);
            }
            json.put("zips", zips);
        }
        return json.toJSONString();
    }
}
