/*
 * Collects WEEX exception codes grouped by stage name and records whether a wxInteraction stage
 * was seen. errors maps each exception stage name to the set of its error codes. analysisResult
 * returns NONE when there were interactions and no errors. Otherwise it builds a simple view from
 * one entry and a complex view under the WEEX key.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WeexErrorAnalyzer implements IntelligentAnalyzer {

    /**
     * Turns on at the first wxInteraction element and never resets.
     */
    public boolean hasInteraction = false;

    public final Map<String, Object> errors = new HashMap<>();

    private Map<String, ?> createComplexReasons() {
        Map<String, Object> result = new HashMap<>();
        if (!hasInteraction) {
            // Writes NoInteraction into errors itself when no interaction was seen, so the map
            // grows on this call and the entry appears in the complex view.
            errors.put("NoInteraction", "true");
        }
        if (errors.size() > 0) {
            result.put("WEEX", errors);
        }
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
        Iterator<Map.Entry<String, Object>> iterator = errors.entrySet().iterator();
        Map.Entry<String, Object> next;
        // Only the first entry in the HashMap's iteration order is used. A set yields a random
        // code from it, and a plain value is copied as is.
        if (iterator.hasNext()) {
            next = iterator.next();
            Object value = next.getValue();
            if (value instanceof Collection) {
                Collection<?> values = (Collection<?>) value;
                Object[] vs = values.toArray();
                int length = vs.length;
                if (length > 0) {
                    result.put("WEEX", vs[random.nextInt(length)]);
                }
            } else {
                result.put("WEEX", value);
            }
        }
        // With no usable entry and no interaction, the simple reason falls back to NoInteraction.
        if (result.size() == 0 && !hasInteraction) {
            result.put("WEEX", "NoInteraction");
        }
        return result;
    }

    /**
     * 异常错误 那就是错误代码分类
     *
     * @param element 元素
     */
    private void doInnerAnalysis(StageElement element) {
        if ("EXCEPTION".equals(element.getStageType())) {
            String type = element.getStageName();
            Set<String> safeSetByType = getSafeSetByType(type);
            // Codes are kept in a set, so the same code under one stage name is stored only once.
            safeSetByType.add(element.getErrorCode());
        } else if ("wxInteraction".equals(element.getStageName())) {
            hasInteraction = true;
        }
    }

    private Set<String> getSafeSetByType(String type) {
        Object item = errors.get(type);
        // A value under the key that is not a Set is replaced by a new empty set.
        Set<String> result = item instanceof Set ? (Set<String>) item : null;
        if (result == null) {
            result = new HashSet<>(1);
            errors.put(type, result);
        }
        return result;
    }

    @Override
    public void analysis(StageElement element) {
        if ("WEEX".equals(element.getBizType())) {
            doInnerAnalysis(element);
        }
    }

    @Override
    public Reasons analysisResult() {
        if (errors.size() == 0 && hasInteraction) {
            /**
             * 这里如果有交互 要返回一个默认值
             */
            Map<String, Object> simpleReasons = new HashMap<>();
            simpleReasons.put("WEEX", "NONE");
            return new Reasons(simpleReasons, null);
        }
        // Arguments are evaluated left to right, so createSimpleReasons runs before
        // createComplexReasons adds NoInteraction. Example: with no errors and no interaction, the
        // simple view is WEEX set to NoInteraction, and the complex view maps WEEX to errors
        // holding NoInteraction set to true.
        return new Reasons(createSimpleReasons(), createComplexReasons());
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
