/*
 * Helpers for fetching, checking and unpacking native library patches, and for handling files,
 * names and paths. downloadPatch drives the main path: downloadFile uses the download framework or
 * a plain HTTP fallback, then verifyPatchFile checks size and MD5 against the PatchObject, and
 * failures are counted through SoMonitor. unzipSoPatches expands an archive next to itself and
 * builds a PatchObject for each extracted .so file, with that file's own size and MD5. The
 * remaining methods convert between "foo", "libfoo.so" and ";"-joined name lists, create and
 * delete directories, and copy streams.
 */
package soloader;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.soloader.object.PatchObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoUtils {
    /**
     * Lowercase ABI name cached by the first getCpuAbi call.
     */
    public static String cpuAbi = null;

    /*netRequest 下载接口*/
    public static SoLoadResult.ResultCode downloadPatch(PatchObject patch) throws Exception {
        // Returns before any network access or failure counting when the patch, URL or target path
        // is missing.
        if (patch == null || TextUtils.isEmpty(patch.downloadUrl) || TextUtils.isEmpty(patch.patchFilePath)) {
            return SoLoadResult.ERROR;
        }
        File localFile = new File(patch.patchFilePath);
        SoLoadResult.ResultCode result = downloadFile(patch.downloadUrl, localFile);
        // Identity comparison works because both download paths return the SUCCESS constant itself
        // on success and a modified copy of DOWNLOAD_FAILED on failure.
        if (result == SoLoadResult.SUCCESS) {
            SoLoadResult.ResultCode verifyResult = verifyPatchFile(patch);
            if (verifyResult != SoLoadResult.SUCCESS) {
                SoMonitor.commitUpdateFailure(patch.patchVersion, String.valueOf(verifyResult.code), verifyResult.message);
            }
            return verifyResult;
        }
        else {
            SoMonitor.commitUpdateFailure(patch.patchVersion, String.valueOf(result.code), result.message);
            return result;
        }
    }

    /**
     * Reads the file in 1024-byte chunks and returns null for a missing or non-regular file or on
     * any read error.
     */
    public static String computeMd5(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The digest is read as a positive number and printed as 32 zero-padded lowercase hex
        // digits, so a digest whose first byte is 0x0a starts with "0a" and keeps its full length.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    public static SoLoadResult.ResultCode downloadFile(String url, final File localFile) throws Exception {
        //优先使用下载框架下载
        Downloader downloader = null;
        try {
            downloader = Downloader.getInstance();
        }
        catch (Throwable t) {
            SoLog.logException(t);
        }
        if (downloader != null) {
            return downloadWithDownloader(url, localFile);
        }
        else {
            //下载框架拿不到就用原始的方式去下载
            return downloadWithHttp(url, localFile);
        }
    }

    /**
     * The framework saves under localFile's parent with localFile's name, and this thread blocks
     * until onFinish. The result stays SUCCESS unless onDownloadError fires, which appends the
     * code and message to a copy, e.g. errorCode 404 with "not found" gives "download so file
     * failed404 msg:not found".
     */
    public static SoLoadResult.ResultCode downloadWithDownloader(String url, final File localFile) throws Exception {
        DownloadRequest request = new DownloadRequest();
        Item item = new Item();
        item.url = url;
        item.name = localFile.getName();
        request.downloadList.add(item);
        request.downloadParam.bizId = "soLoader";
        request.downloadParam.fileStorePath = localFile.getParent();
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener set the value that is returned after the
        // latch is released.
        final SoLoadResult.ResultCode[] ret = new SoLoadResult.ResultCode[1];
        ret[0] = SoLoadResult.SUCCESS;
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onDownloadStateChange(String identifier, boolean isSuccess) {

            }

            @Override
            public void onDownloadError(String identifier, int errorCode, String errorMsg) {
                SoLog.logVerbose(identifier + " : " + errorMsg);
                ret[0] = SoLoadResult.DOWNLOAD_FAILED.copy();
                ret[0].message += errorCode + " msg:" + errorMsg;
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onFinish(boolean isAllSuccess) {
                latch.countDown();
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                SoLog.logVerbose(url + " : " + filePath);
            }

            @Override
            public void onNetworkLimit(int currentStatus, Param param, NetworkLimitCallback callback) {

            }
        };
        Downloader.getInstance().download(request, listener);
        latch.await();
        return ret[0];
    }

    /**
     * Sets a 3000 ms connect timeout. Any response other than 200 yields a DOWNLOAD_FAILED copy
     * naming the code, e.g. "download so file failedResponseCode is 404". Exceptions propagate to
     * the caller, and the input stream is closed in finally even if copying throws.
     */
    public static SoLoadResult.ResultCode downloadWithHttp(String url, File patchFile) throws Exception {
        InputStream in = null;
        try {
            URL remote = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) remote.openConnection();
            connection.setConnectTimeout(3000);
            int respCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == respCode) {
                in = connection.getInputStream();
                if (in != null) {
                    copyStream(in, patchFile);
                    in.close();
                    return SoLoadResult.SUCCESS;
                }
                else {
                    SoLoadResult.ResultCode result = SoLoadResult.DOWNLOAD_FAILED.copy();
                    result.message += "download inputStream is null";
                    return result;
                }
            }
            else {
                SoLoadResult.ResultCode result = SoLoadResult.DOWNLOAD_FAILED.copy();
                result.message += "ResponseCode is " + respCode;
                return result;
            }
        }
        finally {
            closeQuietly(in);
        }
    }

    public static SoLoadResult.ResultCode verifyPatchFile(PatchObject patchObject) {
        if (patchObject == null || TextUtils.isEmpty(patchObject.patchFilePath)) {
            // An empty path is reported as FILE_NOT_FOUND before the other patch fields are
            // checked.
            return SoLoadResult.FILE_NOT_FOUND;
        }
        File patchFile = new File(patchObject.patchFilePath);
        return verifyPatch(patchObject, patchFile);
    }

    /**
     * Checks run in a fixed order: incomplete info, then missing file, then size, then MD5.
     * isPatchInfoComplete already requires size and md5, so both comparisons always run here. Size
     * is compared as decimal text, so "1024" matches a 1024-byte file but "01024" does not. MD5
     * must equal computeMd5's lowercase hex exactly, so an uppercase value fails.
     */
    public static SoLoadResult.ResultCode verifyPatch(PatchObject patchObject, File patchFile) {
        if (!isPatchInfoComplete(patchObject)) {
            return SoLoadResult.INVALID_OBJECT;
        }
        if (patchFile == null || !patchFile.exists()) {
            return SoLoadResult.FILE_NOT_FOUND;
        }

        if (!TextUtils.isEmpty(patchObject.size) && !TextUtils.equals(patchObject.size, String.valueOf(patchFile.length()))) {
            return SoLoadResult.INVALID_SIZE;
        }
        if (!TextUtils.isEmpty(patchObject.md5) && !TextUtils.equals(patchObject.md5, String.valueOf(SoUtils.computeMd5(patchFile)))) {
            return SoLoadResult.INVALID_MD5;
        }
        return SoLoadResult.SUCCESS;
    }

    /**
     * Returns printStackTrace output as a string, or "" for null.
     */
    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        PrintWriter pw = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        }
        finally {
            if (sw != null) {
                try {
                    sw.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Trims, then adds a missing "lib" prefix and ".so" suffix, e.g. " foo " becomes "libfoo.so"
     * and "libbar" becomes "libbar.so"; input that is empty after trimming is returned as "".
     */
    public static String normalizeSoFileName(String _soFileName) {
        _soFileName = _soFileName.trim();
        if (TextUtils.isEmpty(_soFileName)){
            return _soFileName;
        }
        if (!_soFileName.startsWith("lib")) {
            _soFileName = "lib" + _soFileName;
        }
        if (!_soFileName.endsWith(".so")) {
            _soFileName = _soFileName + ".so";
        }
        return _soFileName;
    }

    /**
     * Any existing path counts as success, whether it is a directory or a file. Otherwise mkdirs
     * is tried up to twice, and if it throws, the result is whether the path exists by then.
     */
    public static boolean ensureDir(File path) {
        if (path == null) {
            return false;
        }
        if (path.exists()) {
            return true;
        }
        try {
            boolean bSuc = path.mkdirs();
            if (!bSuc) {
                return path.mkdirs();
            }
            else {
                return true;
            }
        }
        catch (Throwable t) {//TODO 到这里时以为它存在的.
            return path.exists();
        }
    }

    /**
     * Creates or overwrites targetFile in 8 KB chunks and closes only the output stream; closing
     * in stays with the caller.
     */
    public static void copyStream(InputStream in, File targetFile) throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies a file's bytes, with both streams closed even when the copy throws.
     */
    public static void copyFile(File input, File output) throws Exception {
        InputStream in = null;
        try {
            in = new FileInputStream(input);
            copyStream(in, output);
        }
        finally {
            closeQuietly(in);
        }
    }

    /**
     * Close failures are logged and never rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch (Throwable t) {
            SoLog.logException(t);
        }
    }


    /**
     * Falls back to "armeabi" when the build value is empty or reading it throws, and always
     * lowercases the result, e.g. "ARM64-V8A" becomes "arm64-v8a".
     */
    public static String getCpuAbi() {
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                cpuAbi = Build.CPU_ABI;
            }
            catch (Throwable t) {
                SoLog.logException(t);
                cpuAbi = "armeabi";
            }
            if (TextUtils.isEmpty(cpuAbi)) {
                cpuAbi = "armeabi";
            }
            cpuAbi = cpuAbi.toLowerCase();
        }
        return cpuAbi;
    }

    /**
     * Returns null when the patch info is incomplete or the archive is missing. Otherwise every
     * entry is extracted relative to the archive's directory, and the returned list holds only
     * extracted files whose names end in ".so".
     */
    public static List<PatchObject> unzipSoPatches(PatchObject zipPatchObj) throws Exception {
        if (!SoUtils.isPatchInfoComplete(zipPatchObj)) {
            return null;
        }
        File zipFile = new File(zipPatchObj.patchFilePath);
        if (!zipFile.exists()) {
            return null;
        }
        File parentFile = zipFile.getParentFile();
        List<PatchObject> patchList = new ArrayList<>();

        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry == null) {
                    continue;
                }
                File cpuTypeFile = new File(parentFile, entry.getName());
                // Entries whose canonical path resolves outside the archive's directory, such as
                // "../x.so", are logged and skipped.
                if (!isInsideDir(parentFile, cpuTypeFile)) {
                    SoLog.logError("skip zip entry outside target dir: " + entry.getName());
                    continue;
                }

                if (entry.isDirectory()) {
                    if (!cpuTypeFile.exists()) {
                        SoUtils.ensureDir(cpuTypeFile);
                    }
                }
                else {
                    //生成.so文件
                    File cpu32Dir = cpuTypeFile.getParentFile();
                    //不认识的文件目录,e.g. META-INF
                    if (cpu32Dir != null && !cpu32Dir.exists()) {
                        SoUtils.ensureDir(cpu32Dir);
                    }
                    // Files other than .so, such as META-INF entries, are still written out but
                    // are not added to the list.
                    InputStream in = zip.getInputStream(entry);
                    if (in != null) {
                        copyStream(in, cpuTypeFile);
                        String fileName = cpuTypeFile.getName();
                        //如果成功生成文件计算文件的md5
                        if (cpuTypeFile.exists() && !TextUtils.isEmpty(fileName) && fileName.endsWith(".so")) {
                            PatchObject patchObject = new PatchObject();
                            // Trace of "arm64-v8a/libfoo.so": the file name is "libfoo.so", name
                            // becomes "foo", and cpuType is the parent directory name lowercased,
                            // "arm64-v8a".
                            String sName = fileName.replace(".so", "");
                            if (sName.startsWith("lib")) {
                                sName = sName.substring("lib".length());
                            }
                            patchObject.patchFilePath = cpuTypeFile.getAbsolutePath();
                            patchObject.name = sName;
                            patchObject.md5 = SoUtils.computeMd5(cpuTypeFile);
                            patchObject.size = String.valueOf(cpuTypeFile.length());
                            patchObject.cpuType = cpuTypeFile.getParentFile().getName().toLowerCase();
                            patchList.add(patchObject);
                        }
                    }
                    closeQuietly(in);
                }
            }
        }
        finally {
            // ZipFile implements Closeable only from API 19, so it can be passed to closeQuietly
            // only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                closeQuietly(zip);
            }
        }
        return patchList;
    }

    /**
     * Canonicalizes both paths, which resolves ".." and symbolic links, and accepts the directory
     * itself or anything under it. The appended separator keeps "/a/b" from admitting "/a/bc", and
     * a null dir falls back to the working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * All five fields must be non-empty; patchFilePath is not part of this check.
     */
    public static boolean isPatchInfoComplete(PatchObject patchObject) {
        return patchObject != null
                && !TextUtils.isEmpty(patchObject.baseVersion)
                && !TextUtils.isEmpty(patchObject.downloadUrl)
                && !TextUtils.isEmpty(patchObject.md5)
                && !TextUtils.isEmpty(patchObject.patchVersion)
                && !TextUtils.isEmpty(patchObject.size);
    }

    /**
     * Reverses normalizeSoFileName: "libfoo.so" becomes "foo". Only a leading "lib" is removed,
     * but replace drops every ".so" occurrence, not just the suffix.
     */
    public static String stripSoFileName(String soFileName) {
        if (TextUtils.isEmpty(soFileName)) {
            return soFileName;
        }
        if (soFileName.startsWith("lib")) {
            soFileName = soFileName.substring(3);
        }
        if (soFileName.endsWith(".so")) {
            soFileName = soFileName.replace(".so", "");
        }
        return soFileName;
    }

    /**
     * Runs synchronously on the caller's thread and measures wall time in milliseconds; the line
     * is passed to logVerbose, which discards it.
     */
    public static void timeAndRun(Runnable runnable, String message) {
        long time = System.currentTimeMillis();
        runnable.run();
        time = System.currentTimeMillis() - time;
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        SoLog.logVerbose(message + " cost : " + time);
    }

    /**
     * Splits on ";", and split drops trailing empty strings, so "a;b;" gives ["a", "b"] to match
     * joinSoNames. Empty input returns a growable list, while other input returns a fixed-size
     * Arrays.asList view.
     */
    public static List<String> splitSoList(String str) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        String[] tmp = str.split(";");
        return Arrays.asList(tmp);
    }

    /**
     * Strips each name and appends ";" after it, skipping names that are empty once stripped, e.g.
     * ["libfoo.so", "bar"] gives "foo;bar;"; a null or empty list gives "".
     */
    public static String joinSoNames(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list == null || list.isEmpty()) {
            return builder.toString();
        }
        for (String str : list) {
            String item = stripSoFileName(str);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            builder.append(item).append(";");
        }
        return builder.toString();
    }

    /**
     * Deletes depth-first and stops at the first child that can't be removed, returning false and
     * leaving the remaining entries; a null or missing file counts as already deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] fileNames = file.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (!deleteRecursively(new File(file, fileName))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }


    /**
     * Any parse failure, including null or non-numeric text, returns 0, so 0 cannot be told apart
     * from a stored "0".
     */
    public static long parseLongSafe(String value) {
        try {
            return Long.parseLong(value);
        }
        catch (Throwable t) {
            return 0;
        }
    }
}
