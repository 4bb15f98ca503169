/*
 * Reconciles template descriptors sent by a server against locally stored templates: for each
 * template id it saves inline data, skips, or queues a download, and it can also update the
 * dynamic resource package. loadTemplates is the main path. When the gray_dyn_res switch is off it
 * applies a one-time local degrade; otherwise it verifies the local resource package. It then
 * builds a server Template for each response entry and compares it with the stored copy through
 * the two checkTplStatus overloads. processDynResUpdate may then update or empty the package and
 * prune the queue before downloads run through TemplateManager. The oldTpl and newTpl fields are
 * shared state, written by loadTemplates and getTemplate and read by isTplUpdated.
 */
package com.alipay.android.app.cctemplate;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.api.TemplateService;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateLocalStorage;
import com.alipay.android.app.cctemplate.storage.TemplateSetting;
import com.alipay.android.app.cctemplate.transport.DynResCdnDownloader;
import com.alipay.android.app.cctemplate.transport.TemplateManager;
import com.alipay.android.app.cctemplate.utils.DateUtil;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.cctemplate.utils.NetworkUtils;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;
import com.alipay.android.app.safepaylogv2.api.TemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdynamicTemplateEngine {

	/**
	 * Does the storage, parsing, comparison and download work; it is created in the constructor
	 * from the same provider, so every method here shares one instance.
	 */
	private TemplateManager tplMgr;

	/**
	 * Last template returned by getTemplate(String); birdParams also calls that method, so
	 * building default parameters updates this field too.
	 */
	private Template newTpl;
	/**
	 * Last stored template met in loadTemplates for an id that already existed locally; with
	 * several such entries, the last one remains.
	 */
	private Template oldTpl;

	/**
	 * Supplies the Context used throughout and receives onComplated after a background update.
	 */
	private ITplProvider mProvider;
	
	public CdynamicTemplateEngine(ITplProvider provider) {
        mProvider = provider;
        tplMgr = new TemplateManager(mProvider);
	}


    /**
     * 是否分段下载（开启时只下载第一个待下载模板）
     */
    private boolean isDeferDownload(Map<String, Object> option) {
        // Returns true only when the map holds a Boolean true under opt_defer_download; a null
        // map, a missing key or a non-Boolean value such as the string "true" gives false.
        if (option != null) {
            if (option.containsKey("opt_defer_download")) {
                Object deferDownloadObj = option.get("opt_defer_download");
                if (deferDownloadObj instanceof Boolean) {
                    return (Boolean) deferDownloadObj;
                }
            }
        }

        return false;
    }

	/**
	 * Returns null when response is null or empty. Otherwise it returns a map from each response
	 * key to whether that template was applied or queued; a queued ADD or FORCE whose download
	 * fails is turned back to false at the end. skipDynRes bypasses both the resource verification
	 * and processDynResUpdate.
	 */
	public Map<String, Boolean> loadTemplates(Map<String, String> response, Map<String, Object> option
	        , ITplTransport transport, String extra, Object statisticAgent, boolean skipDynRes) {
        Map<String, Boolean> result = null;
        if (response != null && !response.isEmpty()) {
            for (String s : response.keySet()) {
                if (s != null && s.contains("bizapp")) {
                    break;
                }
            }

            boolean deferDownload = isDeferDownload(option);
            boolean tplNeedRes = false;
            // needRollback and rollbackDynRes are overwritten for each entry that has a local
            // template, so after the loop they hold the values from the last such entry;
            // needRollback is then passed to the download calls.
            boolean needRollback = false;
            boolean rollbackDynRes = false;
            Template.ResInfo tplResInfo = null;
            result = new HashMap<String, Boolean>();

            // The gray switch read here gates the degrade step, the resource verification, the
            // resource collection inside the loop and processDynResUpdate.
            final Context context = mProvider.getContext();
            final boolean batchResFeatureOption = DrmUtil.isDrmGray(
                    context, "gray_dyn_res", false, false);

            LogUtils.record(2, "CdynamicTemplateEngine::loadTemplates",
                    String.format("开关 gray_dyn_res 灰度: %s", batchResFeatureOption));

            // ======================================= 更新本地资源降级==================================================
            try {
                // 降级前判断上一次是否降级过，已降级则不重复
                Long lastDegraded = TemplateSetting.getLong(context, "last_dyn_res_cdn_is_degraded", 0L);
                // Treats a null return like the default 0, meaning no flag was ever recorded.
                lastDegraded = null == lastDegraded ? 0 : lastDegraded;

                // Clears only once per switch-off, because the flag is written as -1 below
                // whenever the switch is off. Example: a first launch with the switch off reads 0,
                // clears templates and packages, and writes -1; a later launch with it on writes
                // 1; turning it off again clears once more.
                if (!batchResFeatureOption && lastDegraded != -1) {
                    // 如果动态资源包未开启需要降级，且本地资源包并未降级，则进行本地资源降级
                    LogUtils.record(2, "CdynamicTemplateEngine::loadTemplates",
                            "gray_dyn_res 首次降级，清除本地模板和资源包...");
                    // 清空本地模板
                    TemplateLocalStorage.getInstance().clearTemplateDir(context);
                    // 在降级开始后清空本地动态资源包记录
                    DynResCdnDownloader.setLocalDynResHash(context, null);
                    // 清空资源包可能存在的残留记录
                    DynResCdnDownloader.setTempDynResHash(context, null);
                    DynResCdnDownloader.clearTempDynResFolder(context);
                    DynResCdnDownloader.clearLocalDynResFolder(context);
                }

                // 设置本地灰度控制降级标记
                TemplateSetting.putLong(context, "last_dyn_res_cdn_is_degraded"
                        , batchResFeatureOption ? 1 : -1);
            } catch (Throwable t) {
                // Degrade failures are only reported, and template loading continues.
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT
                        , "tpl", "TplLocalDynResDegradeEx", t);
            }

            // ====================== 校验动态资源包完整性(加载&并不意味着需要使用) =============================
            if (batchResFeatureOption && !skipDynRes) {
                long verifyResStartTime = SystemClock.elapsedRealtime();
                // Runs synchronously on the calling thread before any template is compared; its
                // duration is logged.
                tplMgr.verifyAndLoadDynResSync();
                long verifyResEndTime = SystemClock.elapsedRealtime();

                LogUtils.record(2, "CdynamicTemplateEngine::loadTemplates", String.format("本地资源包处理共计耗时 %s ms",
                        verifyResEndTime - verifyResStartTime));
            }

            List<TemplateManager.DownloadItem> downloadItems =
                    new ArrayList<TemplateManager.DownloadItem>();
            // Each response entry maps a template id to its descriptor string, which may be empty.
            for (Map.Entry<String, String> entry : response.entrySet()) {
                String tplId = entry.getKey();
                String bird = entry.getValue();

                LogUtils.record(2, "CdynamicTemplateEngine::handleBirdResponse", "tplId:" + tplId);
                // Empty ids are marked false and skipped; a null key is stored as a null key in
                // the HashMap.
                if (TextUtils.isEmpty(tplId)) {
                    result.put(tplId, Boolean.FALSE);
                    LogUtils.record(2, "CdynamicTemplateEngine::handleBirdResponse", "tplId is null for " + bird);
                    continue;
                }

                // When the server sent no descriptor for this id, parameters are derived from the
                // stored template or from the default JSON.
                String birdParams = buildBirdParams(tplId, bird, extra);
                Template serverTpl = buildServerTpl(tplId, birdParams);

                // 批量资源逻辑
                // 查看模板是否需要资源，获得其资源包信息
                if (batchResFeatureOption) {
                    // 任何一个模板需要资源，则更新资源
                    if (serverTpl != null && serverTpl.needRes) {
                        // Sticky: once any template needs resources this stays true for the rest
                        // of the loop, while tplResInfo keeps the last non-null resInfo seen.
                        tplNeedRes = serverTpl.needRes;
                    }
                    // 记录模板携带的资源包信息
                    if (serverTpl != null && serverTpl.resInfo != null) {
                        tplResInfo = serverTpl.resInfo;
                    }
                }

                // 尝试更新该模板
                Template localTpl = tplMgr.getStorage().getTemplate(tplId);
                boolean applySucc;
                // With no stored copy the add path is taken; otherwise rollback is evaluated first
                // and the update path is taken.
                if (localTpl == null) {
                    applySucc = checkTplStatus(tplId, serverTpl, downloadItems);
                } else {
                    oldTpl = localTpl;
                    // 判断是否需要回滚
                    Pair<Boolean, Boolean> rollback = TemplateManager.needRollback(serverTpl, localTpl);
                    // first tells whether the template must be rolled back, which forces a
                    // download; second is handed to processDynResUpdate as the rollback's need for
                    // resources.
                    needRollback = rollback.first;
                    rollbackDynRes = rollback.second;
                    applySucc = checkTplStatus(tplId, serverTpl, localTpl, downloadItems, needRollback);
                }

                result.put(tplId, applySucc);

                LogUtils.record(2, "CdynamicTemplateEngine::handleBirdResponse", "serverTpl: " + serverTpl + " localTpl: "
                        + localTpl + " status: " + applySucc);
            }

            // Runs before the downloads because, after a successful resource update, it may clear
            // downloadItems and drop a non-forced template download.
            if (batchResFeatureOption && !skipDynRes) {
                processDynResUpdate(tplNeedRes, tplResInfo, rollbackDynRes, downloadItems, statisticAgent);
            }

            Map<String, Boolean> downloadResult = new HashMap<String, Boolean>();
            if (!downloadItems.isEmpty()) {
                // Defer mode downloads only the first queued item through the time-checked call;
                // the other queued items are not downloaded in this call.
                if (deferDownload) {
                    downloadResult = tplMgr.downloadTemplateCheckOverTime(downloadItems.get(0), transport, needRollback, statisticAgent);
                } else {
                    // In the returned pair, the first map gives each id's status and the second
                    // its success; only the second feeds the final check, and both are logged.
                    Pair<Map<String, TemplateManager.TemplateStatus>, Map<String, Boolean>> downloadResultInfo = tplMgr.downloadTemplate(downloadItems, option, transport, needRollback);
                    if (downloadResultInfo != null) {
                        downloadResult = downloadResultInfo.second;
                        // 记录模板更新情况
                        TemplateManager.logTemplateUpdateFromDownloadResult(downloadResultInfo.first, downloadResultInfo.second, statisticAgent);
                    }
                }
            }
            // 如果请求下载是服务器需要更新的模板，但是下载返回下载失败，则返回false
            for (TemplateManager.DownloadItem item : downloadItems) {
                String tplId = item.mTplId;
                if (downloadResult.containsKey(tplId) && !downloadResult.get(tplId)) {
                    TemplateManager.TemplateStatus templateStatus = item.mStatus;
                    if (templateStatus == TemplateManager.TemplateStatus.ADD || templateStatus == TemplateManager.TemplateStatus.FORCE) {
                        result.put(tplId, Boolean.FALSE);
                    }
                }
            }
        } else {
            LogUtils.record(2,
                    "CdynamicTemplateEngine::handleBirdResponse",
                    "response is null or empty");
        }
        return result;
	}

    /**
     * 处理资源更新
     * @param tplNeedRes 任一模板需要资源
     * @param tplResInfo 资源包信息
     * @param needRollback 回滚是否需要资源
     * @param needDownload 模板更新列表
     * @param statisticAgent 埋点收集器
     */
	private void processDynResUpdate(boolean tplNeedRes, Template.ResInfo tplResInfo,
                                     boolean needRollback, List<TemplateManager.DownloadItem> needDownload,
                                     @Nullable Object statisticAgent) {

	    // Takes one of two branches. It empties the local package when templates need resources
	    // but no package hash was sent. Otherwise it downloads the sent package when its hash
	    // differs from the local one.
	    LogUtils.record(2, "CdynamicTemplateEngine::processDynResUpdate",
                String.format("资源更新决策因素 " +
                                "tplNeedRes: %s " +
                                "rollbackNeedRes: %s " +
                                "tplResInfo: %s downloadItems: %s",
                        tplNeedRes, needRollback, tplResInfo, needDownload));

	    // 【描述1】
        // 需要降级的场景
        // 1.任一模板需要资源或回滚需要资源，但资源包信息为空
        // 2.且本地已经记录了本地资源包

        boolean requireDegrade = !(!tplNeedRes && !needRollback
                    || tplResInfo != null && !TextUtils.isEmpty(tplResInfo.hash));

        // requireDegrade expands to (tplNeedRes or needRollback) and no usable hash. Example:
        // tplNeedRes true with tplResInfo null gives true; tplNeedRes true with hash "ab12cd"
        // gives false; both flags false gives false whatever the hash.
        if (requireDegrade) {

            DynResCdnDownloader.DynResInfo localDynRes = DynResCdnDownloader.getLocalDynResHash(mProvider.getContext());
            // There is nothing to empty when no hash was ever recorded locally, and in that case
            // no statistic is written.
            if (localDynRes == null || TextUtils.isEmpty(localDynRes.hash)) {
                // 本地从未有过资源包，无需降级
                return;
            }

            // 构造性能数据
            final String newResVersion = generateDynResVersionDescStr((DynResCdnDownloader.DynResInfo) null);
            // newResVersion is always "NULL" here; the cast in the previous statement selects one
            // of the three overloads, since a bare null would match more than one. Key example:
            // local hash "9f3e77aa" gives "*res*-9f3e-NULL".
            final String oldResVersion = generateDynResVersionDescStr(localDynRes);
            final String key = String.format("*res*-%s-%s", oldResVersion, newResVersion);
            final String operation = (localDynRes == null ? TemplateManager.TemplateStatus.ADD : TemplateManager.TemplateStatus.UPDATE).mFlag;
            // The record is built before the call and filled in afterwards with the result flag
            // and the elapsed milliseconds.
            final TemplateInfo fallInfo = new TemplateInfo(key, NetworkUtils.getNetworkName(mProvider.getContext()),
                    operation, "F", "", "");
            // 下载来源：CDN
            fallInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDN);

            // 默认标记为已下载但未使用
            fallInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderButNotRendered);

            long updateDegradeStartTime = SystemClock.elapsedRealtime();
            // 请求更新到空资源包
            boolean degradeUpdateResult = tplMgr.updateToEmptyDynResSync();
            long updateDegradeEndTime = SystemClock.elapsedRealtime();

            LogUtils.record(2, "CdynamicTemplateEngine::processDynResUpdate",
                    String.format("资源包更新到空调用结果: %s 耗时 %s ms", degradeUpdateResult,
                            updateDegradeEndTime - updateDegradeStartTime));
            // The result flag and elapsed time replace the initial values; only a success marks
            // the usage as rendered.
            fallInfo.mUpdateResult = degradeUpdateResult ? "T" : "F";
            fallInfo.mUpdateTime = String.valueOf(updateDegradeEndTime - updateDegradeStartTime);

            if (degradeUpdateResult) {
                fallInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderAndRendered);
            }

            // Recorded against the statisticAgent passed in rather than GLOBAL_AGENT.
            StatisticCollector.addWindow(statisticAgent, fallInfo);

        } else {

            // 【描述2】
            // 无需降级的场景，资源包仅在以下条件同时满足时更新:
            // 1.任一模板需要资源或回滚需要资源，且资源包信息有效
            // 2.最多只有一个待下载模板
            boolean dynResValid = (tplNeedRes || needRollback) && tplResInfo != null
                    && !TextUtils.isEmpty(tplResInfo.hash)
                    && needDownload.size() <= 1;

            // 本地资源包记录
            DynResCdnDownloader.DynResInfo localDynRes = DynResCdnDownloader.getLocalDynResHash(mProvider.getContext());
            // A missing local record compares as an empty hash.
            final String oldHash = localDynRes == null ? "" : localDynRes.hash;

            // Short-circuiting keeps tplResInfo.hash from being read when dynResValid is false.
            // Equal hashes skip the download, for example local "ab12" against sent "ab12".
            boolean updateDynRes = dynResValid && !TextUtils.equals(oldHash, tplResInfo.hash);
            if (updateDynRes) {
                // 构造性能数据
                final String newResVersion = generateDynResVersionDescStr(tplResInfo);
                final String oldResVersion = generateDynResVersionDescStr(localDynRes);
                final String key = String.format("*res*-%s-%s", oldResVersion, newResVersion);
                // ADD when no local record exists, otherwise UPDATE; the key pairs the first four
                // characters of each hash, with NULL on the old side for a first install.
                final String operation = (null == localDynRes ? TemplateManager.TemplateStatus.ADD : TemplateManager.TemplateStatus.UPDATE).mFlag;
                final TemplateInfo updateInfo =
                        new TemplateInfo(key, NetworkUtils.getNetworkName(mProvider.getContext()),
                                operation, "F", "", "");
                // 下载来源：CDN
                updateInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDN);
                // 默认标记为已下载但未使用
                updateInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderButNotRendered);
                long updateResStartTime = SystemClock.elapsedRealtime();
                // The boolean result and the elapsed time of this call are logged; updateInfo is
                // passed in together with the agent.
                boolean updateResult = tplMgr.downloadDynResAsync(tplResInfo, statisticAgent, updateInfo);

                long updateResEndTime = SystemClock.elapsedRealtime();
                LogUtils.record(2, "CdynamicTemplateEngine::processDynResUpdate",
                        String.format("资源包更新调用结果: %s 耗时 %s ms", updateResult, updateResEndTime - updateResStartTime));
                // After a successful resource update the template queue is dropped unless this is
                // a rollback or the first item is FORCE. dynResValid guaranteed the queue held at
                // most one item, so checking the first item covers it.
                if (updateResult && !needDownload.isEmpty()) {
                    TemplateManager.DownloadItem firstDownloadItem = needDownload.get(0);
                    if (!needRollback && firstDownloadItem != null && firstDownloadItem.mStatus != TemplateManager.TemplateStatus.FORCE) {
                        // 非回滚且非强更时，不再下载模板
                        needDownload.clear();
                    }
                }
            } else {
                LogUtils.record(2, "CdynamicTemplateEngine::processDynResUpdate",
                        String.format("无需更新资源, dynResValid %s updateDynRes%s", dynResValid, updateDynRes));
            }
        }
    }

	/**
	 * Short display form of a hash for statistic keys; the three overloads differ only in where
	 * the hash is read from.
	 */
	private static String generateDynResVersionDescStr(@Nullable Template.ResInfo resInfo) {
        return generateDynResVersionDescStr(null == resInfo ? null : resInfo.hash);
    }

	private static String generateDynResVersionDescStr(@Nullable DynResCdnDownloader.DynResInfo resInfo) {
        return generateDynResVersionDescStr(null == resInfo ? null : resInfo.hash);
    }

	private static String generateDynResVersionDescStr(@Nullable String fullResHash) {
		if (null == fullResHash) {
			return "NULL";
		}

		// Keeps at most four leading characters: "abcdef" gives "abcd", "ab" stays "ab", and an
		// empty string stays empty.
		return fullResHash.length() > 4 ? fullResHash.substring(0, 4) : fullResHash;
	}

    /**
     * Falls back to locally derived parameters when the response value is empty; the error is
     * reported only if extra is also empty.
     */
    private String buildBirdParams(String tplId, String bird, @Nullable String extra) {
        String birdParams = bird;
        LogUtils.record(2, "CdynamicTemplateEngine::buildBirdParams", "ori birdParams:" + birdParams);
        if (TextUtils.isEmpty(birdParams)) {
            birdParams = birdParams(tplId);
            if (TextUtils.isEmpty(extra)) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT
                        , "tpl"
                        , "TplManagerBirdParamsNull"
                        , "birdParams is null. " + "tplId=" + tplId + ", birdParams=" + birdParams);
            }
        }

        return birdParams;
    }

    /**
     * Parses the trimmed parameters; if that yields null, it retries with parameters from the
     * stored template or the default JSON. It can still return null, and the checkTplStatus
     * overloads then hit that null inside their try blocks.
     */
    public Template buildServerTpl(String tplId, String birdParams) {
        Template serverTpl = tplMgr.getTemplateItem(birdParams.trim());
        if (serverTpl == null) {
            birdParams = birdParams(tplId);
            serverTpl = tplMgr.getTemplateItem(birdParams);
        }

        return serverTpl;
    }

    /**
     * Handles an id with no stored copy. It saves inline data directly, returns false when no
     * update is needed, or queues an ADD download. It returns true after saving (whatever the save
     * result) or after queuing; any exception, including one from a null serverTpl, gives false.
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, List<TemplateManager.DownloadItem> downloadItems) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(serverTpl.data)) {
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1", "serverTpl.data is not empty");
                // 服务端返回了模板数据，直接保存
                serverTpl.data = serverTpl.data.trim();
                boolean saveResult = saveTemplate(serverTpl);

                // NULL stands in the local-version slot of the statistic string, giving the id,
                // "-NULL-", then the server publish version and time.
                String templateInfo = tplId + "-NULL-"
                        + serverTpl.publishVersion + serverTpl.time;
                StatisticCollector
                        .addCount(
                                StatisticCollector.GLOBAL_AGENT,
                                "tpl",
                                "TplCheckStatus",
                                String.format(
                                        "%s-%s-%s-%s",
                                        templateInfo,
                                        TemplateManager.TemplateStatus.ADD.mFlag,
                                        saveResult ? "T" : "F", DateUtil.format()));
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1", "save serverTpl, result:" + saveResult);
            } else if (!TemplateManager.whetherNeedUpdate(serverTpl, null)) {
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1", "don't need update serverTpl");
                return result;
            } else {
                // 需要更新模板
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1", "need update serverTpl");
                String birdParams = TextUtils.isEmpty(serverTpl.publishVersion) ? birdParams(tplId) : tplMgr.createBirdParamsFromTemplate(serverTpl);
                downloadItems.add(new TemplateManager.DownloadItem(tplId, birdParams, TemplateManager.TemplateStatus.ADD));
            }
            result = true;
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT
                    , "tpl", "TplManagerCheckTpl_1_Ex", t);
        }
        return result;
    }

    /**
     * Handles an id that has a stored copy. Every path returns true, including the catch, so the
     * entry's result stays true unless a failed FORCE download later flips it.
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, Template localTpl, List<TemplateManager.DownloadItem> downloadItems, boolean needRollback) {

        try {
            if (!TextUtils.isEmpty(serverTpl.data)) {
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2","serverTpl.data is not empty");
                // 服务端返回了模板数据，直接保存
                serverTpl.data = serverTpl.data.trim();
                boolean saveResult = saveTemplate(serverTpl);
                String templateInfo = tplId + "-"
                        + localTpl.publishVersion + localTpl.time + "-"
                        + serverTpl.publishVersion + serverTpl.time;
                StatisticCollector
                        .addCount(
                                StatisticCollector.GLOBAL_AGENT,
                                "tpl",
                                "TplCheckStatus",
                                String.format(
                                        "%s-%s-%s-%s",
                                        templateInfo,
                                        TemplateManager.TemplateStatus.UPDATE.mFlag,
                                        saveResult ? "T" : "F", DateUtil.format()));
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2", "save serverTpl, result:" + saveResult);
            } else if (!TemplateManager.whetherNeedUpdate(serverTpl, localTpl) && !needRollback) {
                LogUtils.record(2,"CdynamicTemplateEngine::checkTplStatus_2","don't need update serverTpl");
                return true;
            } else {
                // 需要更新模板
                LogUtils.record(2,"CdynamicTemplateEngine::checkTplStatus_2", "need update serverTpl");
                // A pending rollback forces this branch even when whetherNeedUpdate says no; with
                // no publish version, the parameters fall back to birdParams(tplId).
                String birdParams = TextUtils.isEmpty(serverTpl.publishVersion) ? birdParams(tplId) : tplMgr.createBirdParamsFromTemplate(serverTpl);
                // UPDATE when comparePublishVersion accepts the server version over the local one,
                // otherwise FORCE. A rollback always overrides to FORCE, which keeps the item
                // queued in processDynResUpdate and lets a failed download turn the result false.
                TemplateManager.TemplateStatus status = TemplateManager.comparePublishVersion(serverTpl, localTpl) ? TemplateManager.TemplateStatus.UPDATE : TemplateManager.TemplateStatus.FORCE;
                if (needRollback) {
                    status = TemplateManager.TemplateStatus.FORCE;
                }
                downloadItems.add(new TemplateManager.DownloadItem(tplId, birdParams, status));
            }
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplManagerCheckTpl_2_Ex", t);
            return true;
        }
        return true;
    }

    /**
     * Returns at once; the cached download list is processed on a task from SPTaskHelper.
     * onComplated is called in finally whether or not the download threw, and its own failure is
     * reported separately.
     */
    public void triggerTemplateUpdate(final ITplTransport transport, final Object statisticAgent) {
        SPTaskHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    tplMgr.downloadFromCacheList(transport, statisticAgent);
                } catch (Throwable e) {
                    LogUtils.printExceptionStackTrace(e);
                } finally {
                    if (mProvider != null) {
                        try {
                            mProvider.onComplated();
                        } catch (Throwable e) {
                            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplTriggerOnComplatedEx", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据模板id获取本地指定Template的bird规约参数
     *
     * @param tplId 模板id
     * @return bird规约参数
     */
    public String birdParams(String tplId) {
        LogUtils.record(2,"CdynamicTemplateEngine:birdParams", "id=" + tplId);
        // For a stored template the parameters come from TemplateManager; otherwise they come from
        // the default JSON with the current engine version and platform android. The lookup goes
        // through getTemplate(String), so it also updates newTpl.
        if (!TextUtils.isEmpty(tplId)) {
            Template template = getTemplate(tplId);
            if (template != null) {
                return tplMgr.createBirdParamsFromTemplate(template);
            }
        }

        return "{\"tplVersion\":\"" + TemplateService.getBirdNestVersion() + "\", \"platform\":\"android\"}";
    }

    public boolean saveTemplate(Template template) {
        // template must be non-null, since its id is read for the log before saving.
        LogUtils.record(2, "CdynamicTemplateEngine:saveTemplate", "tpl=" + template.tplId);
        return tplMgr.getStorage().saveTemplate(template);
    }

    public Template getTemplate(String tplId) {
        LogUtils.record(2,"CdynamicTemplateEngine:getTemplate", "tpl=" + tplId);
        // Always pre-extracts resources and stores the result, even null, in newTpl for
        // isTplUpdated.
        return newTpl = getTemplate(tplId, true);
    }

    public Template getTemplate(String tplId, boolean preExtract) {
        LogUtils.record(2,"CdynamicTemplateEngine:getTemplate", "tpl=" + tplId + " loadRes=" + preExtract);
        try {
            // Lookup exceptions are reported under the template category and the method returns
            // null.
            return tplMgr.getStorage().getTemplate(tplId, preExtract);
        } catch (Exception e) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "template", "GetTemplate", e);
        }
        return null;
    }

    public String readAssets(String assetName) {
        return tplMgr.getStorage().readAssets(assetName);
    }

    public boolean isTplUpdated() {
        boolean result = false;
        // 首次加载模板
        if (oldTpl == null && newTpl != null) {
            result = true;
        } else if (oldTpl != null && newTpl != null && oldTpl.tplId.equals(newTpl.tplId)
                && (Integer.valueOf(oldTpl.time) < Integer.valueOf(newTpl.time))) {
            // 新模板的version大于旧的模板，模板有更新
            result = true;
        }
        return result;
    }
}
