/*
 * Reads an optional properties file into a config that counts as enabled only when the file sets
 * ignore_local_config to false. Lookups fall back to the caller's default when no file was loaded.
 * The "names" entry lists library names, and each one whose file exists in the manager's temp
 * directory becomes a copy-task source keyed by that name.
 */
package com.taobao.soloader.impl.config;

import android.text.TextUtils;

import com.taobao.soloader.object.Config;

import soloader.SoLog;
import soloader.SoLoaderManager;
import soloader.SoSource;
import soloader.SoUtils;
import soloader.core.source.impl.SoFileCopyTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LocalConfig extends Config {
    public final Properties mLocalConfig;

    /**
     * Defaults to true, so the config stays disabled when no file is read or the key is absent.
     */
    public boolean ignore_local_config = true;

    @Override
    public boolean enabled() {
        return !ignore_local_config;
    }

    public LocalConfig(File cfgFile) {
        Properties p = null;
        if (cfgFile != null && cfgFile.exists()) {
            // Any read failure leaves p null, so get then returns defaults and save does nothing.
            try (FileInputStream in = new FileInputStream(cfgFile)) {
                Properties loaded = new Properties();
                loaded.load(in);
                p = loaded;
            } catch (Exception ignore) {
            }
        }

        if (p != null) {
            ignore_local_config = Boolean.parseBoolean(p.getProperty("ignore_local_config", "true"));
        }

        mLocalConfig = p;
    }

    @Override
    public String get(String key, String defaultValue) {
        return mLocalConfig == null ? defaultValue : mLocalConfig.getProperty(key, defaultValue);
    }

    @Override
    public Map<String, SoSource> prepareSoSourceMap() {
        ConcurrentHashMap<String, SoSource> result = new ConcurrentHashMap<>();
        String names = get("names", "");
        if (TextUtils.isEmpty(names)) {
            return result;
        }

        // Only the whole string is trimmed: "a, b" yields "a" and " b", and the empty token in
        // "a,,b" is skipped.
        String[] soNames = names.trim().split(",");
        for (String soName : soNames) {
            if (TextUtils.isEmpty(soName)) {
                continue;
            }

            File soFile = new File(SoLoaderManager.getInstance().getTmpSoDir(), SoUtils.normalizeSoFileName(soName));
            if (soFile.exists()) {
                // The key is the name as written, not the normalized file name.
                result.put(soName, new SoFileCopyTask(soFile));
            } else {
                SoLog.logVerbose(soFile.getAbsolutePath() + " not existed");
            }
        }

        return result;
    }

    @Override
    public void init() {
    }

    @Override
    public void save(String key, String value) {
        // Only the in-memory properties change; nothing here writes them back to the file.
        if (mLocalConfig != null) {
            mLocalConfig.put(key, value);
        }
    }

}
