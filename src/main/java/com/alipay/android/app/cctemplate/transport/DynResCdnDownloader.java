/*
 * Downloads, decrypts, verifies and unpacks dynamic resource packs, and records which pack version
 * is installed. fetchDynResPack gets the raw bytes through CdnDownloader, decrypts them with a key
 * derived from the pack hash by TplCdnDownloader, and accepts them only if their MD5 matches that
 * hash. unzipDynResToTempFolder extracts the plain bytes into the temp folder, and
 * replaceLocalDynResWithTemp moves that folder over the live one. Two DynResInfo records are kept
 * as JSON strings in TemplateSetting, one for the installed pack and one for the last downloaded
 * pack. checkLocalDynRes compares the live folder's file count with the recorded fileNum.
 */
package com.alipay.android.app.cctemplate.transport;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateLocalStorage;
import com.alipay.android.app.cctemplate.storage.TemplateSetting;
import com.alipay.android.app.cctemplate.utils.MD5;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 动态资源包的下载、解密校验、解压及本地版本记录
 *
 */
public final class DynResCdnDownloader {

    /**
     * 资源包下载项（地址与 hash）
     */
    private static final class DynResCdnDownloadItem {
        @NonNull
        public final String dynResUrl;
        @NonNull
        public final String dynResHash;

        @Override
        public String toString() {
            return String.format("<DynResCdnDownloadItem url=%s hash=%s>", dynResUrl, dynResHash);
        }

        private DynResCdnDownloadItem(@NonNull String dynResUrl, @NonNull String dynResHash) {
            this.dynResUrl = dynResUrl;
            this.dynResHash = dynResHash;
        }
    }

    /**
     * 动态包版本实体类
     */
    public static final class DynResInfo {
        @Nullable
        public final String hash;
        @Nullable
        public final String sdkVer;
        /**
         * Number of files the pack should unpack to; checkLocalDynRes compares it with the live
         * folder's listing, and 0 means the folder should be empty.
         */
        public final int fileNum;

        public DynResInfo(@Nullable String hash, @Nullable String sdkVer, int fileNum) {
            this.hash = hash;
            this.sdkVer = sdkVer;
            this.fileNum = fileNum;
        }

        /**
         * org.json's put removes a key whose value is null, so a null hash or sdkVer is left out
         * of the JSON, and fromJSONString would later fail on it and return null; a JSONException
         * here is logged and gives null.
         */
        @Nullable
        public JSONObject toJSONObject() {
            try {
                JSONObject ji = new JSONObject();
                ji.put("hash", hash);
                ji.put("sdkVer", sdkVer);
                ji.put("fileNum", fileNum);
                return ji;
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            return null;
        }

        /**
         * sdkVer is set to the fixed version string written in the code, not read from the pack.
         */
        public static DynResInfo fromHashAndFileNum(@Nullable String hash, int fileNum) {
            String sdkVer = "unknown";
            try {
                sdkVer = "10.8.29.1";
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            return new DynResInfo(hash, sdkVer, fileNum);
        }

        /**
         * Any parse error or missing key is logged and gives null, so a corrupt stored value reads
         * the same as none; getString and getInt coerce, so a fileNum stored as "3" still parses.
         */
        @Nullable
        public static DynResInfo fromJSONString(String s) {
            try {
                JSONObject ji = new JSONObject(s);
                return new DynResInfo(ji.getString("hash"), ji.getString("sdkVer"), ji.getInt("fileNum"));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            return null;
        }

        @Override
        public String toString() {
            return String.format("<DynResInfo %s %s %s>", hash, sdkVer, fileNum);
        }
    }

    /**
     * 下载完成资源包，获取资源
     */
    @Nullable
    public static byte[] fetchDynResPack(@NonNull Template.ResInfo mRes, LogItem.TemplateInfo log) throws Exception {
        LogUtils.record(2, "DynResCdnDownloader::fetchDynResPack", String.format("下载资源 %s", mRes));;
        // An empty hash returns null before any network call, so callers get null rather than an
        // exception in this case.
        if (TextUtils.isEmpty(mRes.hash)) {
            // 资源包hash空不进行下载
            return null;
        }
        DynResCdnDownloadItem cdn = new DynResCdnDownloadItem(mRes.url, mRes.hash);

        CdnDownloader.CdnHttpResponse response;
        try {
            // 实际执行下载
            response = CdnDownloader.doHttpRequest(cdn.dynResUrl, log);
        } catch (Exception e) {
			StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "DynResDoRequestEx", e);
			throw e;
        }

        // A null body is counted as DynResEmptyResp and turned into an exception.
        if (response.response == null) {
			StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "DynResEmptyResp", "resp=null");
            throw new Exception("dynRes resp is null");
        }
        LogUtils.record(2, "DynResCdnDownloader::fetchDynResPack", String.format("下载 %s 资源包的结果 %s", mRes, response));;

        long decryptCostTime;

		// 解密
		byte[] resPack;
		try {
			long begin = SystemClock.elapsedRealtime();
			// The expected hash supplies both the decryption key and the value the plaintext must
			// match below; a decrypt failure is logged, counted as DynResDecryptEx and rethrown.
			resPack = TplCdnDownloader.decryptTplRaw(TplCdnDownloader.getSecretFromTplHash(cdn.dynResHash), response.response);
			decryptCostTime = SystemClock.elapsedRealtime() - begin;
            LogUtils.record(2, "DynResCdnDownloader::fetchDynResPack", String.format("资源包 %s 解码时间 %s ms", cdn.dynResHash, decryptCostTime));;
            StatisticCollector.addPerformance(StatisticCollector.GLOBAL_AGENT, "tplUpdate", "resDecryptData", decryptCostTime);
		} catch (Exception e) {
            LogUtils.record(2, "DynResCdnDownloader::fetchDynResPack", String.format("资源包 %s 解码错误", cdn.dynResHash));
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "DynResDecryptEx", e);
            throw e;
		}

		// 验证 hash 值
		String realHash = MD5.encryptMd5_32_byte(resPack);
		String expectHash = cdn.dynResHash;
		if (TextUtils.isEmpty(expectHash) || !expectHash.equalsIgnoreCase(realHash)) {
            LogUtils.record(2, "DynResCdnDownloader::fetchDynResPack",
                    String.format("资源包 %s 校验错误(应为 %s - 实为 %s)", cdn.dynResHash, expectHash, realHash));;
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "DynResHashError", "");
			throw new Exception("资源包校验错误");
		}
		return resPack;
	}

    @Nullable
    public static DynResInfo getLocalDynResHash(@NonNull Context ctx) {
        // 获取本地资源包版本
        String jsonResHash = TemplateSetting.getString(ctx, "local_dyn_res_hash", "");
        DynResInfo resHash = null;
        if (!TextUtils.isEmpty(jsonResHash)) {
            resHash = DynResInfo.fromJSONString(jsonResHash);
        }
        LogUtils.record(2, "DynResCdnDownloader::getLocalDynResHash", String.format("获取本地资源包版本 -> %s, 原始值为 %s", resHash, jsonResHash));;
        return resHash;
    }

    public static void setLocalDynResHash(@NonNull Context ctx, @Nullable DynResInfo resHash) {
        // A null record, or one whose JSON build fails, stores an empty string, which
        // getLocalDynResHash reads back as null.
        String jsonResHash = "";
        if (resHash != null) {
            JSONObject jo = resHash.toJSONObject();
            if (jo != null) {
                jsonResHash = jo.toString();
            }
        }
        TemplateSetting.putString(ctx, "local_dyn_res_hash", jsonResHash);
        LogUtils.record(2, "DynResCdnDownloader::setLocalDynResHash", String.format("已经设置本地资源包版本 -> %s, 原始值为 %s", resHash, jsonResHash));;
    }

    @Nullable
    public static DynResInfo getTempDynResHash(@NonNull Context ctx) {
        // 获取上次下载完成的资源包版本
        String jsonResHash = TemplateSetting.getString(ctx, "last_downloaded_dyn_res_hash", "");
        DynResInfo resHash = null;
        if (!TextUtils.isEmpty(jsonResHash)) {
            resHash = DynResInfo.fromJSONString(jsonResHash);
        }
        LogUtils.record(2, "DynResCdnDownloader::getLastDownloadedDynResHash", String.format("获取上次下载完成的资源包版本 -> %s, 原始值为 %s", resHash, jsonResHash));;
        return resHash;
    }

    public static void setTempDynResHash(@NonNull Context ctx, @Nullable DynResInfo resHash) {
        // Mirrors setLocalDynResHash for the last downloaded record; null clears it to an empty
        // string.
        String jsonResHash = "";
        if (resHash != null) {
            JSONObject jo = resHash.toJSONObject();
            if (jo != null) {
                jsonResHash = jo.toString();
            }
        }
        TemplateSetting.putString(ctx, "last_downloaded_dyn_res_hash", jsonResHash);
        LogUtils.record(2, "DynResCdnDownloader::setLastDownloadedDynResHash", String.format("已经设置上次下载完成的资源包 -> %s, 原始值 %s", resHash, jsonResHash));;
    }

    @NonNull
    public static List<String> unzipDynResToTempFolder(@NonNull Context ctx, @Nullable byte[] resZip) throws Exception {
        TemplateLocalStorage tls = TemplateLocalStorage.getInstance();

        // 准备解压文件夹
        File targetDir = tls.getOrCreateTempDynResDir(ctx);

        if (resZip == null) {
            return new ArrayList<String>();
        }

        // 对 zip 包进行解压
        return unpackFlatZip(targetDir.getAbsolutePath(), resZip);
    }

    public static boolean checkLocalDynRes(@NonNull Context ctx, @NonNull DynResInfo localDynResInfo) {
        File[] files = null;
        try {
            // A listing failure is printed and leaves files null, which passes only when fileNum
            // is 0.
            files = TemplateLocalStorage.listLocalDynResFiles(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With fileNum 3, exactly three files pass, while two or four fail; only the count is
        // checked, not names or contents.
        if (localDynResInfo.fileNum != 0 && files != null && files.length == localDynResInfo.fileNum) {
            // 通过本地校验
            return true;
        }
        if (localDynResInfo.fileNum == 0 && (files == null || files.length == 0)) {
            return true;
        }
        LogUtils.record(2, "DynResCdnDownloader::checkLocalDynRes",
                String.format("资源包完整性检查失败, 列出文件 %s, 应为 %s", Arrays.toString(files), localDynResInfo));;
        return false;
    }

    /**
     * Deletes the live resource folder through TemplateLocalStorage; errors propagate to the
     * caller.
     */
    public static void clearLocalDynResFolder(@NonNull Context ctx) throws Exception {
        TemplateLocalStorage.getInstance().deleteDynResDir(ctx);
    }

    public static void clearTempDynResFolder(@NonNull Context ctx) throws Exception {
        TemplateLocalStorage.getInstance().deleteTempDynResDir(ctx);
    }

    /**
     * Moves the temp folder into the live location; neither stored record is changed here.
     */
    public static void replaceLocalDynResWithTemp(@NonNull Context ctx) throws Exception {
        TemplateLocalStorage.getInstance().moveTempDynResDirToDynResDir(ctx);
    }

    // 将不含子目录的 zip 包解压到目标目录，返回解出的文件名
    public static List<String> unpackFlatZip(@NonNull String targetPath, @NonNull byte[] zipData) throws Exception {
        // Entry names are returned in zip order and are the bare names written under targetPath;
        // existing files with the same name are overwritten.
        List<String> filePaths = new ArrayList<String>();

        InputStream open = null;
        ZipInputStream zis = null;
        FileOutputStream output = null;
        try {
            open = new ByteArrayInputStream(zipData);
            zis = new ZipInputStream(new BufferedInputStream(open));
            // Each entry is copied in 1024-byte chunks until read returns -1 at the end of that
            // entry.
            byte[] buffer = new byte[1024];
            int length;
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                String zName = entry.getName();
                // A directory entry or a name containing ../ aborts the whole unpack with a
                // RuntimeException; files already written before it stay on disk.
                if (entry.isDirectory()) {
                    throw new RuntimeException("资源包不能包含子目录");
                }
                // 过滤奇怪的文件名
                if (zName.contains("../")) {
                    throw new RuntimeException("文件名包含父目录");
                }
                // 用FileOutputStream输出解压之后的文件
                File file = new File(targetPath, zName);
                output = new FileOutputStream(file);
                while ((length = zis.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
                // Each file is closed before the next entry, so only one output is open at a time;
                // on an exception the finally block closes the last one.
                output.close();
                zis.closeEntry();
                filePaths.add(zName);
            }
            zis.close();
            return filePaths;
        } finally {
            // Close errors in the finally are swallowed, so the exception from the body, if any,
            // is the one that propagates.
            try {
                if (open != null) {
                    open.close();
                }
            } catch (Throwable ignore) {
            }
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (Throwable ignore) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
