package com.ant.phone.xmedia.api.utils;

import com.ant.phone.xmedia.uclog.UCLogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The tracking record of one algorithm session (business id, case id, model id): its events
 * (result, cost time) and extra values, sent as one xMedia algorithm log.
 */
public class TrackEvents {
    private static final Random RANDOM = new Random();

    public final String bizId;
    public final String caseId;
    public final String modelId;
    public final Map<String, Long> events = new LinkedHashMap<>();
    public final Map<String, String> extras = new LinkedHashMap<>();

    public TrackEvents(String bizId, String caseId, String modelId) {
        this.bizId = bizId;
        this.caseId = caseId;
        this.modelId = modelId;
    }

    public void putEvent(String key, long value) {
        events.put(key, value);
    }

    public void putExtraEvent(String key, String value) {
        extras.put(key, value);
    }

    public void putResult(int result) {
        putEvent("result", result);
    }

    public void putCostTime(long costTime) {
        putEvent("costtime", costTime);
    }

    /**
     * Whether this session is one of the sampled: one in sampling (every one for 1 or less).
     */
    public boolean inSampling(int sampling) {
        return sampling <= 1 || RANDOM.nextInt(sampling) == 0;
    }

    /** Sends the record for a stage (e.g. "INIT"). */
    public void track(String stage) {
        send(stage);
    }

    /** Sends the record with the given status. */
    public void tracking(int stage) {
        send(String.valueOf(stage));
    }

    public void tracking() {
        send("");
    }

    private void send(String status) {
        Map<String, String> contents = new LinkedHashMap<>(extras);
        contents.put("bizId", bizId);
        contents.put("modelId", modelId);
        Long result = events.get("result");
        Long costTime = events.get("costtime");
        UCLogUtil.UC_XM_ALGORITHM(caseId, "xmedia", result == null ? -1 : result.intValue(), status,
                costTime == null ? 0 : costTime, contents);
    }
}
