/*
 * Runs a template compensation sync on a background task, at most once per 24 hours.
 * syncTplsCandidate hands syncCandidate to SPTaskHelper. syncCandidate checks the time stored
 * under last_candidate_time, then asks the wallet transport for a list of template JSON strings
 * built from the engine's bird params. It parses each string into a Template keyed by tplId and
 * passes that map to the engine's loadTemplates with opt_sync_candidate set. The stored time is
 * refreshed only when the transport returns a non-null list.
 */
package com.alipay.android.app.cctemplate.sync;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.cctemplate.CdynamicTemplateEngine;
import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.api.TemplateService;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateSetting;
import com.alipay.android.app.cctemplate.utils.DateUtil;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 模板补偿
 *
 */
public class TemplateCandidate {

    public static TemplateCandidate sync;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static TemplateCandidate instance() {
        if (sync == null) {
            sync = new TemplateCandidate();
        }

        return sync;
    }


    private void syncCandidate(ITplProvider provider) {
        // When nothing is stored, the default is the current time, so the gap is about zero and
        // the method returns without syncing or storing a time.
        Long lastCandidateTime = TemplateSetting.getLong(provider.getContext(), "last_candidate_time", System.currentTimeMillis());
        long gap = System.currentTimeMillis() - lastCandidateTime;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a run 23 hours after the stored time is logged and
        // skipped.
        if (gap < 24 * 60 * 60 * 1000) {
            LogUtils.record(2, "TemplateCandidate::syncCandidate", "距离模板补偿时间不到24h，上次时间：" + DateUtil.format(lastCandidateTime));
            return;
        }

        LogUtils.record(2, "TemplateCandidate::syncCandidate", "start");

        StatisticCollector.addCount(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCandidateCount", DateUtil.format());
        CdynamicTemplateEngine engine = new CdynamicTemplateEngine(provider);
        ITplTransport transport = TemplateService.getWalletTransport();

        Map<String, Object> birdParams = engine.birdParams(null);
        List<String> templateList = transport.querySyncTpls(birdParams);
        if (templateList == null) {
            LogUtils.record(2, "TemplateCandidate::syncCandidate", "templateList is null");

            return;
        }

        // Entries that fail to parse are counted as TplCandidateTplsParseEx and skipped; a later
        // entry with the same tplId replaces an earlier one.
        Map<String, String> remoteTpls = new HashMap<String, String>();
        for (String tpl :
                templateList) {
            try {
                Template t = JSON.parseObject(tpl, Template.class);
                remoteTpls.put(t.tplId, tpl);
            } catch (Throwable e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCandidateTplsParseEx", e);
            }
        }

        // An empty map skips loading but still falls through to store the new time.
        if (!remoteTpls.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("opt_sync_candidate", true);
            engine.loadTemplates(remoteTpls, params, transport, null, StatisticCollector.GLOBAL_AGENT, false);
        }

        TemplateSetting.putLong(provider.getContext(), "last_candidate_time", System.currentTimeMillis());
    }

    /**
     * 进行补偿
     */
    public void syncTplsCandidate(final ITplProvider context) {
        // Any Throwable from the sync is counted as TplCandidateEx and not rethrown, so the caller
        // never sees a failure.
        SPTaskHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    syncCandidate(context);
                } catch (Throwable e) {
                    StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCandidateEx", e);
                }
            }
        });
    }
}
