package com.alipay.mobile.columbus.common;

import android.content.Context;

import com.alipay.mobile.columbus.ColumbusService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Survey data delivered by CDN and kept as local files (folder "columbus" in the app's files): the
 * main file, and sub files named by the last part of their url. Used only while the
 * "questionnaire_cdn_switch" config is "true". Files are read off the main thread; the listener
 * gets null when a file is missing.
 */
public class QuestionDataResolver {
    public static final String TAG = "QuestionDataResolver";
    public static final String DIR = "columbus";
    public static final String MAIN_FILE = "questionnaire_data";

    public interface QuestionDataResolverListener {
        void onDataBack(String data);
    }

    public static boolean enableCDNQuestionData() {
        return "true".equals(ConfigResolver.getConfig("questionnaire_cdn_switch"));
    }

    public static void getDataFromLocalFile(QuestionDataResolverListener listener) {
        readAsync(MAIN_FILE, listener);
    }

    public static void getSubDataFromLocalFile(String url, QuestionDataResolverListener listener) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        readAsync(name, listener);
    }

    private static void readAsync(final String name, final QuestionDataResolverListener listener) {
        ConcurrentResolver.execute(4, new Runnable() {
            @Override
            public void run() {
                String data = read(name);
                if (listener != null) {
                    listener.onDataBack(data);
                }
            }
        });
    }

    private static String read(String name) {
        Context context = ColumbusService.getInstance().getContext();
        if (context == null || name.length() == 0) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), DIR), name);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            LogUtil.warn(TAG, e);
            return null;
        }
    }
}
