/*
 * Collects diagnostic text for the app: its package name and version, the paths of two text files
 * in a "log" directory beside the files directory, a short hardware summary, and a dump of recent
 * warning-level logcat lines. One shared instance is used through getInstance. init must run
 * before the path-based methods. loadPackageInfo sets packageName, which getLogDir needs, and the
 * resulting paths are cached in rtInfoPath and sysInfoPath for getSysInfo and readRtInfo.
 */
package app.logs;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.bridge.IoUtils2;
import app.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCenter {
    public static LogCenter instance = null;
    public String packageName = null;
    public String versionName = null;
    public String rtInfoPath = null;
    public String sysInfoPath = null;
    public int versionCode = -1;

    public LogCenter() {
        Logger2.debug("LogCenter", "LogCenter created");
    }

    public static LogCenter getInstance() {
        if (instance == null) {
            instance = new LogCenter();
        }
        return instance;
    }

    public String getLogDir(Context context) {
        // Without a package name from loadPackageInfo no directory is chosen, so a call made
        // before init gets null.
        if (packageName == null || packageName.length() <= 0) {
            return null;
        }
        String parent = context.getFilesDir().getParent();
        File fileDir = new File(parent);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        if (!fileDir.isDirectory()) {
            return null;
        }
        // The log directory is a sibling of the files directory: a files directory of "/x/files"
        // gives "/x/log".
        String logDir = parent + "/log";
        File logFileDir = new File(logDir);
        if (logFileDir.exists()) {
            return logDir;
        }
        // Null here, when the directory is neither present nor creatable, makes both file paths
        // null as well.
        if (logFileDir.mkdir()) {
            return logDir;
        }
        return null;
    }

    public String getRtInfoPath(Context context) {
        String logDir = getLogDir(context);
        if (logDir == null || logDir.length() <= 0) {
            return logDir;
        }
        return logDir + "/rtinfo.txt";
    }

    public String getSysInfoPath(Context context) {
        String logDir = getLogDir(context);
        if (logDir == null || logDir.length() <= 0) {
            return logDir;
        }
        return logDir + "/sysinfo.txt";
    }

    public void init(Context context) {
        loadPackageInfo(context);
        rtInfoPath = getRtInfoPath(context);
        sysInfoPath = getSysInfoPath(context);

        // Only creates the shared LogFlusher; nothing is passed to it.
        LogFlusher.getInstance();
    }

    public String getSysInfo() {
        // Gives an empty string until init has set a sysinfo path; the figures come from system
        // files, not from that path.
        if (sysInfoPath == null || sysInfoPath.length() <= 0) {
            return "";
        }
        int nCoreCount = LogStatInfo.getCpuCoreCount();
        String strCpuMaxFreq = LogStatInfo.getCpuMaxFreq();
        int nMemTotal = LogStatInfo.getMemTotal();

        String sysInfo = "";
        sysInfo = sysInfo + "CPU core: " + nCoreCount + "\n";
        sysInfo = sysInfo + "CPU Freq: " + strCpuMaxFreq + " kHz\n";
        // For 8 cores, a max frequency of "2000000" and 3809536 KB the text is "CPU core: 8", "CPU
        // Freq: 2000000 kHz" and "Mem: 3809536 KB", each followed by a newline.
        sysInfo = sysInfo + "Mem: " + nMemTotal + " KB\n";

        return sysInfo;
    }

    public final String loadPackageInfo(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            // packageName is set before the lookup, so if getPackageInfo throws it stays set while
            // versionName and versionCode keep their previous values, null and -1 at first.
            packageName = appContext.getPackageName();
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;

            String infoText = packageName + "   " + versionName + "  " + versionCode;
            return infoText;
        } catch (Exception e) {
            Logger2.trace("LogCenter", "get package info failed");
        }
        return null;
    }

    public String readRtInfo() {
        if (rtInfoPath == null) {
            return null;
        }
        return readFile(rtInfoPath);
    }

    public String readLogcat() {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader bfr = null;
        try {
            // -d dumps the current buffer and exits, *:W keeps warning level and above from every
            // tag, and -v time puts a timestamp on each line.
            process = Runtime.getRuntime().exec("logcat -d *:W -v time");
            bfr = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;

            while ((line = bfr.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            // After a read failure the lines gathered so far are still returned.
            Logger2.trace("LogCenter", "readLine failed");
        } finally {
            IoUtils2.closeQuietly(bfr);
            if (process != null) {
                process.destroy();
            }
        }

        return builder.toString();
    }

    public String readFile(String path) {
        File file = new File(path);

        // A missing path or a directory yields null, unlike the empty string of an empty file.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line + "\n");
                line = reader.readLine();
            }

        } catch (IOException e) {
            // After an IOException the text read up to that point is returned, not null.
            e.printStackTrace();
        } finally {
            IoUtils2.closeQuietly(reader);
        }
        return sb.toString();
    }
}
