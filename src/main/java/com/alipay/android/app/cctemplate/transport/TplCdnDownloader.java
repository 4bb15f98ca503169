/*
 * Fetches encrypted templates from a CDN, decrypts and hash-checks them, and fetches every
 * template that fails those steps through the TMS transport instead. fetchTemplates drives the
 * flow: buildDownloadItemFromIdParamsPairs splits the parameters into CDN items and URL-less
 * entries, joinDownloadCheckedTemplates downloads the items in parallel, and getCdnSuccResult
 * turns each verified body into a TMS-style JSON string. Entries that succeed are removed from a
 * working copy of the parameters, and whatever remains goes to fallbackFetchTemplatesFromTms.
 * Along the way the caller's TemplateInfo objects, keyed by template id, are tagged with the
 * update source each template ended up using.
 */
package com.alipay.android.app.cctemplate.transport;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.utils.MD5;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * CDN 模板，下载、解密、校验及失败降级
 *
 * 模板 CDN 请求返回的整个 response body 为模板数据本身的加密数据。
 */

public class TplCdnDownloader {

    // CDN 下载功能入口
    public static List<String> fetchTemplates(
            ITplTransport transport,
            Map<String, String> tplParams,
            Map<String, LogItem.TemplateInfo> ctxTplInfos) throws Exception {
        // Work on a copy so that removing CDN successes below never changes the caller's map.
        Map<String, String> tplParamsRef = new HashMap<String, String>(tplParams);
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("准备从 CDN 下载模板，tms 下载通道 %s，需要下载的模板 %s", transport, tplParamsRef));

        // 解析需要下载的模板列表
        Pair<List<TplCdnDownloadItem>, Map<String, String>> buildResult = buildDownloadItemFromIdParamsPairs(tplParamsRef);
        List<TplCdnDownloadItem> cdnDownloadList = buildResult.first;
        // Entries without a tplUrl are never tried on the CDN, so their info is tagged TMS
        // straight away.
        for (Map.Entry<String, String> entry : buildResult.second.entrySet()) {
            LogItem.TemplateInfo ti = ctxTplInfos.get(entry.getKey());
            if (ti != null) {
                ti.setUpdateSource(LogItem.TemplateUpdateSource.TMS);
            }
        }

        // 批量下载模板
        Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> cdnRawResult = joinDownloadCheckedTemplates(cdnDownloadList, ctxTplInfos);

        // 校验下载结果
        Map<String, String> preemptSucc = getCdnSuccResult(cdnRawResult);

        // 移除已经 CDN 模板部分下载完成的项
        for (Map.Entry<String, String> entry : preemptSucc.entrySet()) {
            String id = entry.getKey();
            // Only ids removed here skip TMS, so any failure stays in tplParamsRef and falls back
            // to TMS: a JSON parse error in buildDownloadItemFromIdParamsPairs, a request error or
            // timeout, or a decrypt or hash mismatch.
            tplParamsRef.remove(id);
            LogItem.TemplateInfo ti = ctxTplInfos.get(id);
            if (ti != null) {
                ti.setUpdateSource(LogItem.TemplateUpdateSource.CDN);
            }
        }

        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("需要从 tms 下载的模板：%s", tplParamsRef));
        if (tplParamsRef.size() > 0) {
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("%s - 有模板需要从 tms 下载: %s", "TplCdnHasFallback", tplParamsRef.keySet()));
        }
        for (Map.Entry<String, String> entry : tplParamsRef.entrySet()) {
            LogItem.TemplateInfo ti = ctxTplInfos.get(entry.getKey());
            // Only infos whose inner source is still Unset are tagged CDNFailedThenTMS, so an
            // earlier tag on the same info is not overwritten here.
            if (ti != null && ti.getInnerUpdateSource() == LogItem.TemplateUpdateSource.Unset) {
                ti.setUpdateSource(LogItem.TemplateUpdateSource.CDNFailedThenTMS);
            }
        }

        // 降级下载：其余从 TMS 下载
        List<String> tmsResult = fallbackFetchTemplatesFromTms(transport, tplParamsRef);

        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("从 tms 下载到 %s 个模板", tmsResult.size()));
        // Compares counts only, because the TMS transport returns a bare list with no ids to match
        // against the request.
        if (tplParamsRef.size() != tmsResult.size()) {
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("%s - 有模板下载失败: 成功 %s 个，共 %s 个",
                            "TplCdnHasFailure", tmsResult.size(), tplParamsRef.size()));
        }

        // The result lists CDN results first and then TMS results, with no id attached, so callers
        // must read the id from inside each JSON string.
        List<String> compositeResult = new ArrayList<>();
        // CDN 请求结果
        compositeResult.addAll(preemptSucc.values());
        // tms 兜底下载结果
        compositeResult.addAll(tmsResult);
        return compositeResult;
    }

    // 并发从 CDN 服务器下载模板
    @NonNull
    public static Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> joinDownloadCheckedTemplates(
            final List<TplCdnDownloadItem> downloadList,
            final Map<String, LogItem.TemplateInfo> ctxTplInfos) {

        // A concurrent map because the tasks write to it from pool threads. Items are keyed by
        // identity, since TplCdnDownloadItem does not override equals or hashCode.
        final ConcurrentHashMap<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> responseMap = new ConcurrentHashMap<>();
        List<Callable<Void>> taskList = new ArrayList<>();
        for (final TplCdnDownloadItem item : downloadList) {
            final LogItem.TemplateInfo logModel = ctxTplInfos.get(item.tplId);
            taskList.add(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Each task catches its own failure, so one bad download only leaves its item
                    // out of the map and never stops the others.
                    try {
                        CdnDownloader.CdnHttpResponse resp = CdnDownloader.doHttpRequest(item.tplUrl, logModel);
                        responseMap.put(item, resp);
                    } catch (Throwable t) {
                        StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                                "tpl", "TplCdnDoRequestEx", t);
                    }
                    return null;
                }
            });
        }
        long startTime = SystemClock.elapsedRealtime();
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("并发进行 %s 个模板下载", taskList.size()));
        try {
            // invokeAll blocks until every task ends or 20 seconds pass, and it cancels any task
            // still running at the deadline. A timed-out item simply has no entry in the map.
            SPTaskHelper.ioExecutor.invokeAll(taskList, 20, TimeUnit.SECONDS);
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl", "TplCdnThreadEx", t);
        }
        long endTime = SystemClock.elapsedRealtime();
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("所有模板下载请求结束，总耗时 %sms", endTime - startTime));

        return responseMap;
    }

    // 解密及校验 CDN 下载的模板
    @NonNull
    public static Map<String, String> getCdnSuccResult(Map<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> map) {
        Map<String, String> succResult = new HashMap<>();
        for (Map.Entry<TplCdnDownloadItem, CdnDownloader.CdnHttpResponse> entry : map.entrySet()) {
            TplCdnDownloadItem dld = entry.getKey();
            CdnDownloader.CdnHttpResponse resp = entry.getValue();
            if (dld == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnEmptyResp", "dld=null");
                continue;
            }
            if (resp == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnEmptyResp", "resp=null");
                continue;
            }
            if (resp.response == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnEmptyResp", "respbytes=null");
                continue;
            }
            LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                    String.format("下载 %s 模板的结果 %s", dld.tplId, resp));
            String data;
            byte[] decodedData;
            try {
                long t = SystemClock.elapsedRealtime();
                // Throws if tplHash is not 32 characters, including the empty string optString
                // gives when the key is missing. The catch below counts that as a decode error and
                // skips the item.
                decodedData = decryptTplRaw(getSecretFromTplHash(dld.tplHash), resp.response);
                data = new String(decodedData, Charset.forName("UTF-8"));
                long t2 = SystemClock.elapsedRealtime();
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 解码时间 %s ms", dld.tplId, t2 - t));
                StatisticCollector.addPerformance(StatisticCollector.GLOBAL_AGENT,
                        "tplUpdate", "decryptData",
                        t2 - t);
            } catch (Exception ex) {
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 解码错误", dld.tplId));
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnDecryptEx", ex);
                continue;
            }
            // CDN 下载结果解密后，与结构中的哈希做校验
            String calculatedTplHash = MD5.encryptMd5_32_byte(decodedData);
            String realTplHash = dld.tplHash;
            // Matching ignores case. An empty expected hash never reaches this point, because key
            // derivation has already thrown for it.
            if (!TextUtils.isEmpty(realTplHash) && realTplHash.equalsIgnoreCase(calculatedTplHash)) {
                JSONObject o = new JSONObject();
                try {
                    o.put("data", data);
                    // These fields are copied from the original parameter JSON, and missing keys
                    // become empty strings, so the object mirrors what a TMS download would give.
                    o.put("publishVersion", dld.tplInfo.optString("publishVersion"));
                    o.put("time", dld.tplInfo.optString("time"));
                    o.put("tplVersion", dld.tplInfo.optString("tplVersion"));
                    o.put("format", dld.tplInfo.optString("format"));
                    String tplId = dld.tplInfo.optString("tplId");
                    o.put("tplId", tplId);
                    // 查找分隔符
                    Pair<String, String> tagName = getTagAndNameFromTplId(tplId);
                    o.put("tag", tagName.first);
                    o.put("name", tagName.second);
                } catch (Throwable t) {
                    StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                            "tpl", "TplCdnConvTmsEx", t);
                    continue;
                }
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("已经将 %s 模板 CDN 结果拼装为 tms 兼容结果", dld.tplId));
                // Keyed by the map's template id, while the JSON's tplId comes from the parameter
                // body, so the two can differ.
                succResult.put(dld.tplId, o.toString());
            } else {
                LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                        String.format("模板 %s 校验错误(应为 %s - 实为 %s)", dld.tplId, realTplHash, calculatedTplHash));
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnHashError", "");
            }
        }

        return succResult;
    }


    /**
     * 从原始 id-param 对中解析出合法下载项（参数中无 tplUrl 视为非法下载，走 tms 兜底）
     * @param original  原始 tplId-param 对
     * @return 合法下载项和非法剩余项
     */
    @NonNull
    public static Pair<List<TplCdnDownloadItem>, Map<String, String>> buildDownloadItemFromIdParamsPairs(Map<String, String> original) {
        List<TplCdnDownloadItem> rlt = new ArrayList<>();
        Map<String, String> lr = new HashMap<>();
        for (Map.Entry<String, String> item : original.entrySet()) {
            try {
                String tplId = item.getKey();
                String tplParams = item.getValue();
                // Entries whose value is not valid JSON land in neither output. fetchTemplates
                // still sends them to TMS, because it only removes CDN successes from its copy.
                JSONObject o = new JSONObject(tplParams);
                String tplUrl = o.optString("tplUrl");
                String tplHash = o.optString("tplHash");
                // optString returns an empty string for a missing key, so a missing tplUrl and an
                // empty one both route the entry to TMS.
                if (TextUtils.isEmpty(tplUrl)) {
                    lr.put(item.getKey(), item.getValue());
                } else {
                    rlt.add(new TplCdnDownloadItem(o, tplId, tplUrl, tplHash));
                }
            } catch (Exception e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl", "TplCdnCreateDldEx", e.getMessage());
            }
        }
        LogUtils.record(2, "TplCdnDownloader::fetchTemplates",
                String.format("合法下载项: %s", rlt));
        return new Pair<>(rlt, lr);
    }


    /**
     * Maps a value from 0 to 15 to its lowercase hex digit during key derivation.
     */
    public static final char [] hexChars = "0123456789abcdef".toCharArray();

    // 根据模板哈希得到解密模板密钥
    public static byte[] getSecretFromTplHash(String _h) throws RuntimeException {

        // A null hash throws here, before the length check.
        char [] hash = _h.toCharArray();

        if (hash.length != 32) {
            throw new RuntimeException("Wrong hash length: " + hash.length);
        }

        char [] seeds = new char[32];

        // Rotates the hash by half: seeds holds characters 16 to 31 and then 0 to 15.
        for (int i = 16; i < 32; i++) {
            seeds[i - 16] = hash[i];
        }
        for (int i = 0; i < 16; i++) {
            seeds[i + 16] = hash[i];
        }

        char derivedCh = hash[1];

        for (int i = 0; i < 32; i++) {
            // The XOR of two chars is never negative, so the modulus always gives an index from 0
            // to 15. For example, seed 'a' (97) XOR '3' (51) is 82, 82 % 16 is 2, and the result
            // is '2'.
            seeds[i] = hexChars[(seeds[i] ^ derivedCh) % 16];
        }

        // The second pass mixes with the updated seeds[1]. derivedCh is a copy, so when the loop
        // reaches index 1 that position becomes hexChars[0].
        derivedCh = seeds[1];

        for (int i = 0; i < 32; i++) {
            seeds[i] = hexChars[(seeds[i] ^ derivedCh) % 16];
        }

        char[] realSecret = new char[16];
        // The key is the middle 16 characters, positions 8 to 23. Being ASCII hex digits, they
        // encode to 16 bytes, which makes an AES-128 key.
        System.arraycopy(seeds, 8, realSecret, 0, 16);

        return new String(realSecret).getBytes(Charset.forName("UTF-8"));
    }

    // 使用密钥解密模板
    public static byte[] decryptTplRaw(byte[] secret, byte[] raw) throws Exception {
        // With ECB mode no IV is needed, and PKCS5 padding makes doFinal throw on a wrong key or a
        // truncated body, which the caller counts as a decode error.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
        return c.doFinal(raw);
    }

    @NonNull
    public static Pair<String, String> getTagAndNameFromTplId(@Nullable String tplId) {
        if (tplId == null) {
            return new Pair<>("", "");
        }
        // The limit of 2 splits only at the first '@': "a@b@c" gives tag "a" and name "b@c". An id
        // with no '@' gives the whole id as the tag and an empty name.
        String [] pair = tplId.split("@", 2);
        return new Pair<>(pair.length > 0 ? pair[0] : "", pair.length > 1 ? pair[1] : "");
    }

    // CDN/tms 模板下载降级工作
    @NonNull
    public static List<String> fallbackFetchTemplatesFromTms(ITplTransport transport, Map<String, String> tplParams) throws Exception {
        long startTime = SystemClock.elapsedRealtime();
        // An empty or null map returns an empty list without calling the transport. Exceptions
        // from the transport are not caught and reach fetchTemplates' caller.
        if (tplParams != null && !tplParams.isEmpty()) {
            List<String> downloadResult = transport.fetchTemplates(tplParams);
            // A null result from the transport is turned into an empty list, so fetchTemplates can
            // always read its size.
            if (downloadResult == null) {
                return new ArrayList<>();
            } else {
                long endTime = SystemClock.elapsedRealtime();
                LogUtils.record(2, "TplCdnDownloader::fallbackFetchTemplatesFromTms",
                        String.format("使用 tms 下载完成，耗时 %sms", endTime - startTime));
                return downloadResult;
            }
        } else {
            return new ArrayList<>();
        }
    }

    // 承载 CDN 下载一个模板的信息
    final private static class TplCdnDownloadItem {
        /**
         * Holds the whole parsed parameter object, which getCdnSuccResult reads again for the
         * version, time, format and tplId fields.
         */
        public final JSONObject tplInfo; // 模板原始配置
        public final String tplId, tplUrl, tplHash;
        @NonNull
        @Override
        public String toString() {
            return String.format("<TplCdnDownloadItem id=%s url=%s hash=%s>", tplId, tplUrl, tplHash);
        }
        private TplCdnDownloadItem(JSONObject original, String tplId, String tplUrl, String tplHash) {
            this.tplInfo = original;
            this.tplId = tplId;
            this.tplUrl = tplUrl;
            this.tplHash = tplHash;
        }
    }

}
