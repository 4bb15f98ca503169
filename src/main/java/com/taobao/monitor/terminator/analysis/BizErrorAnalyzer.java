/*
 * Collects ERROR stage elements grouped by biz type and turns them into reasons. analysis appends
 * one small map per error to the list for that biz type in errors, and skips APP_INFO and IMAGE.
 * analysisResult then builds two views. The simple view holds one randomly chosen entry per type,
 * with NONE defaults for MTOP, BIZ and NETWORK. The complex view is the errors map itself.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;
import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BizErrorAnalyzer implements IntelligentAnalyzer {

    /**
     * Maps each biz type to a list of per-error maps. getSafeListByType creates a list only right
     * before adding to it, so every list present holds at least one entry.
     */
    public final Map<String, List<Map<String,String>>> errors = new HashMap<>();

    private Map<String, ?> createComplexReasons(){
        return errors;
    }

    private Map<String, Object> createSimpleReasons(){
        Random random = new Random();
        Map<String,Object> simples = new HashMap<>();
        for (Map.Entry<String, List<Map<String,String>>> entry : errors.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value instanceof Collection) {
                Collection<?> values = (Collection<?>) value;
                Object[] vs = values.toArray();
                int length = vs.length;
                if(length > 0) {
                    // Picks one entry per type at random. For example, a NETWORK list of three
                    // maps yields one of those three maps.
                    simples.put(key,vs[random.nextInt(length)]);
                }
            }
        }
        // 简单化拼接默认值
        if(simples.get("MTOP") == null) {
            simples.put("MTOP","NONE");
        }
        if(simples.get("BIZ") == null) {
            simples.put("BIZ","NONE");
        }
        if(simples.get("NETWORK") == null) {
            simples.put("NETWORK","NONE");
        }
        return simples;
    }


    /**
     * Returns the path that WebPathUtils derives from the url value. Returns null when values is
     * null or when url is not a String.
     */
    private String getPathIfExistUrl(Map<String,Object> values){
        String path = null;
        if(values == null){
            return path;
        }
        Object urlValue = values.get("url");
        if(urlValue instanceof String){
            String url = (String) urlValue;
            path = WebPathUtils.getUrlPath(url);
        }
        return path;
    }

    private List<Map<String,String>> getSafeListByType(String type){
        List<Map<String,String>> array = errors.get(type);
        if(array == null){
            array = new ArrayList<>(1);
            errors.put(type,array);
        }
        return array;
    }

    @Override
    public void analysis(StageElement element) {
        if("ERROR".equals(element.getStageType())){
            // Elements with a null biz type are dropped before the switch, because switching on a
            // null String throws a NullPointerException.
            if(null == element.getBizType()) {
                return;
            }
            switch (element.getBizType()) {
                case "APP_INFO" :
                case "IMAGE" :
                    break;
                // A NETWORK error keeps the url path, the error code and the msg value converted
                // to a string.
                case "NETWORK":
                    Map<String, Object> b = element.getValues();
                    Map<String, String> m = new HashMap<>();
                    m.put("url", getPathIfExistUrl(b));
                    m.put("errCode", element.getErrorCode());
                    m.put("msg", safeString(b.get("msg")));
                    getSafeListByType(element.getBizType()).add(m);
                    break;
                // MTOP and any other biz type keep only the error code.
                case "MTOP":
                default:
                    Map<String, String> r = new HashMap<>();
                    r.put("errCode", element.getErrorCode());
                    getSafeListByType(element.getBizType()).add(r);
                    break;
            }
        }
    }

    private String safeString(Object value){
        if(value == null){
            return null;
        }
        return value.toString();
    }

    @Override
    public Reasons analysisResult() {
        Map<String, Object> simpleReasons = createSimpleReasons();
        // An empty errors map yields null complex reasons, while the simple reasons still carry
        // the three NONE defaults.
        Map<String, ?> complexReasons = errors.size() == 0 ? null : createComplexReasons();
        return new Reasons(simpleReasons, complexReasons);
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
