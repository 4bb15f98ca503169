/*
 * Tracks H5 page loads that started but never finished. onPageStarted adds the url to errors and
 * onPageFinished removes it, so whatever remains at analysisResult is reported under
 * H5_URLTimeout.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class H5ErrorAnalyzer implements IntelligentAnalyzer {

    /**
     * Holds the urls that are still open. Because it is a HashSet, a url started twice is held
     * once, and a single finish clears it.
     */
    public Set<Object> errors = new HashSet<>();

    private Map<String, ?> createComplexReasons() {
        Map<String, Object> result = new HashMap<>();
        result.put("H5_URLTimeout", errors);
        return result;
    }

    /**
     * 随机取值
     *
     * @return 返回结果
     */
    private Map<String, Object> createSimpleReasons() {
        Random random = new Random();
        Map<String, Object> result = new HashMap<>();
        Object[] items = errors.toArray();
        int length = items.length;
        if (length > 0) {
            // One remaining url is chosen at random for the simple view, while the complex view
            // holds the whole set.
            result.put("H5_URLTimeout", items[random.nextInt(length)]);
        }
        return result;
    }

    /**
     * 记录h5 打开url
     *
     * @param element 元素
     */
    private void doInnerAnalysis(StageElement element) {
        if ("Browser.onPageFinished".equals(element.getStageName())) {
            Map<String, ?> values = element.getValues();
            Object url = values.get("url");
            errors.remove(url);
        } else if ("Browser.onPageStarted".equals(element.getStageName())) {
            Map<String, ?> values = element.getValues();
            Object url = values.get("url");
            errors.add(url);
        }
    }

    @Override
    public void analysis(StageElement element) {
        if ("H5".equals(element.getBizType())) {
            doInnerAnalysis(element);
        }
    }

    @Override
    public Reasons analysisResult() {
        // With no pending url, the simple reason is NONE and the complex reasons are null.
        if (errors.size() == 0) {
            Map<String, Object> simpleReasons = new HashMap<>();
            simpleReasons.put("H5_URLTimeout", "NONE");
            return new Reasons(simpleReasons, null);
        }
        return new Reasons(createSimpleReasons(), createComplexReasons());
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
