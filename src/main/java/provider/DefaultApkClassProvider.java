/*
 * Lists every class name in the app's own package code file by opening it as a DexFile and
 * enumerating its entries. It then logs the elapsed time and count and sends them as a custom
 * tracking hit. The context supplies the package code path, and each getClasses call reads the
 * file again.
 */
package provider;

import android.content.Context;

import app.tracking2.PageTracker;

import daldefen.core.util.log.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DefaultApkClassProvider implements ApkClassProvider {
    public final Context context;

    public DefaultApkClassProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getClasses() {
        List<String> cls = new ArrayList<String>();

        long startT = System.currentTimeMillis();
        // On IOException the stack trace is printed, and whatever was gathered before the failure
        // is still returned and reported; this may be nothing.
        try {
            String apkPath = context.getPackageCodePath();
            DexFile dex = new DexFile(apkPath);
            Enumeration<String> entries = dex.entries();

            while (entries.hasMoreElements()) {
                String element = entries.nextElement();
                cls.add(element);
            }
            dex.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The duration, in milliseconds, covers opening, enumerating and closing the dex file.
        long duration = System.currentTimeMillis() - startT;
        Log.d("DefaultApkClassProvider", "getClasses duration" + duration + ",count" + cls.size());
        // The hit is sent whether or not the read failed, so a count of 0 means an empty or failed
        // read.
        PageTracker.HitBuilder hit2 = PageTracker.newCustomHit("DefaultApkClassProvider");
        hit2.setControlName("getClasses");
        hit2.putProperty("duration", String.valueOf(duration));
        hit2.putProperty("count", String.valueOf(cls.size()));
        hit2.send();

        return cls;
    }
}
