/*
 * Finds network requests that stay unanswered and are old relative to the moment the analyzer was
 * built. Each NETWORK REQUEST whose clock time lies more than DURATION before that moment adds its
 * url path to cacheUrls, and a matching RESPONSE removes it. analysisResult reports one random
 * leftover path as the simple reason and the whole set as the complex one.
 */
package com.taobao.monitor.terminator.analysis;

import android.text.TextUtils;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;
import com.taobao.monitor.terminator.utils.TimeUtils;
import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 收集超时网络请求
 */
public class NetworkTimeoutAnalyzer implements IntelligentAnalyzer {

    /**
     * The threshold is 5 * 1000 = 5000. It is compared against the gap between mCurrentTime and an
     * element's clock time.
     */
    public static final long DURATION = 5 * 1000L;

    public final Set<String> cacheUrls = new HashSet<>();

    /**
     * The reference time is taken from TimeUtils once, in the constructor. Request ages are
     * measured against it, not against the time of each analysis call.
     */
    public final long mCurrentTime;

    /**
     * Counts the requests added and the responses that cleared a held path. A repeated request for
     * a path already in the set still increments requestCount.
     */
    public int requestCount = 0;
    public int responseCount = 0;

    public NetworkTimeoutAnalyzer() {
        mCurrentTime = TimeUtils.time();
    }

    private Map<String, ?> createComplexReasons() {
        if (cacheUrls.size() > 0) {
            Map<String, Object> data = new HashMap<>();
            data.put("URLTimeout", cacheUrls);
            return data;
        }
        return null;
    }

    private String createKey(StageElement element) {
        // The key is the path WebPathUtils derives from the first present value among url,
        // innerUrl and apmUrl.
        String coreUrl = getCoreUrl(element);
        String urlPath = WebPathUtils.getUrlPath(coreUrl);
        return urlPath;
    }

    /**
     * 随机取值
     *
     * @return 返回结果
     */
    private Map<String, Object> createSimpleReasons() {
        Random random = new Random();
        Map<String, Object> result = new HashMap<>();
        Object[] items = cacheUrls.toArray();
        int length = items.length;
        if (length > 0) {
            result.put("URLTimeout", items[random.nextInt(length)]);
        } else {
            // An empty set still reports URLTimeout as NONE, while the complex view is null.
            result.put("URLTimeout", "NONE");
        }
        return result;
    }

    private String getCoreUrl(StageElement element) {
        Map<String, Object> values = element.getValues();
        String url = null;
        if (values == null) {
            return null;
        }
        Object urlValue = values.get("url");
        // Falls back from url to innerUrl to apmUrl. If the first present value is not a String,
        // the result is null and the next key is not tried.
        if (urlValue == null) {
            urlValue = values.get("innerUrl");
        }
        if (urlValue == null) {
            urlValue = values.get("apmUrl");
        }
        if (urlValue instanceof String) {
            url = (String) urlValue;
        }
        return url;
    }

    private boolean isImageUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // Matches on the suffix alone and case-sensitively. A path ending in png without a dot
        // counts, and one ending in PNG does not.
        if(url.endsWith("png") ||
                url.endsWith("jpg")  ||
                url.endsWith("jpeg") ||
                url.endsWith("gif") ||
                url.endsWith("heic") ||
                url.endsWith("webp")){
            return true;
        }
        return false;
    }

    @Override
    public void analysis(StageElement element) {
        if ("NETWORK".equals(element.getBizType())) {
            String key = createKey(element);
            String stageName = element.getStageName();
            if (stageName != null && key != null && !isImageUrl(key)) {
                if (stageName.endsWith("REQUEST")) {
                    // Example: if the analyzer was built at 20000 and the request at 14000, the
                    // gap of 6000 exceeds 5000 and the path is kept. A request at 16000 gives a
                    // gap of 4000 and is ignored.
                    long value = element.getSystemClockTime();
                    if (this.mCurrentTime - value > DURATION) {
                        cacheUrls.add(key);
                        requestCount++;
                    }
                } else if (stageName.endsWith("RESPONSE")) {
                    // Only a response whose path is currently held is counted. Responses for
                    // recent or unknown requests change nothing.
                    if (cacheUrls.remove(key)) {
                        responseCount++;
                    }
                }
            }
        }
    }

    @Override
    public Reasons analysisResult() {
        return new Reasons(createSimpleReasons(), createComplexReasons());
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
