/*
 * Turns a node's business arguments, given as a map, a string array or a comma-joined string, into
 * key-value data on a BaseNode. bizArgsNormalize is the main path. It checks a switch and a
 * blacklist, builds a BHXBizArgsParseObj context, and runs the generic parse: a character splitter
 * then key-value building for strings, or a direct pass for arrays and maps. It writes that result
 * to the node. If the static rules config has an entry for the scene key with enableParse set,
 * regex-extracted and renamed fields then overwrite it.
 */
package com.taobao.android.behavix.node;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utils.Debuggable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BizArgManager {
    /**
     * Set lazily by getInstance.
     */
    public static BizArgManager instance;

    /**
     * Keyed by "scene|type" or "scene|type|action". Each rule object may hold enableParse,
     * fieldsDecodingMap, fieldsParseExpress and fieldsMap. It stays empty unless the constructor's
     * switch string parses to a non-null object.
     */
    public static JSONObject bizArgRulesConfig = new JSONObject();

    // 退出循环解码的最大次数
    public static int BHX_BIZARGS_MAX_DECODE_COUNT = 5;


    public BizArgManager() {
        // The rules are read each time a manager is constructed; through getInstance that happens
        // once.
        String configStr = BehaviXSwitch.getSwitch("bizArgsRulesConfig", "");
        if(!TextUtils.isEmpty(configStr)) {
            JSONObject config = JSON.parseObject(configStr);
            if(config != null) {
                bizArgRulesConfig = config;
            }
        }
    }

    /**
     * bizArgs解析状态，用于解析过程上下文记录
     * */
    public class BHXBizArgsParseObj {
        // 启动bizArgs标准化解析
        public Boolean enableParse = true;

        // 标记是否bizArgs来自UTPlugin
        public Boolean fromUTListener = false;
        /**
         * When enableParse stays true, exactly one of the three from* flags is set, and error
         * reporting uses it to pick what input to attach.
         */
        public Boolean fromNativeMap = false;
        public Boolean fromNativeArray = false;

        // 业务场景
        public String sceneId = "";

        // 待解析字符串
        public String argsStringCopy = "";
        /**
         * Defaults to an empty map, not null, even for string and array sources.
         */
        public Map<String, String> argsMapCopy = new HashMap<>();
        public Map<String, Object> argsGenKVMap = new HashMap<>();
        /**
         * Non-null only for the array source.
         */
        public List<String> argsArrayCopy = null;

        /**
         * For the array source this is a fixed-size Arrays.asList view. For the string source it
         * starts empty and splitStringToArray fills it.
         */
        public List<String> splitBizArgsArray = new ArrayList<>();

        // 是否存在解析错误
        public Boolean hasParseError = false;
        /**
         * Set together with hasParseError; once that flag is true, later stages stop early.
         */
        public String parseErrorMsg = "";

        // bizArgs内部二次编码的解码次数
        public int decodeCount = 0;

        // 临时变量，用于判断value值是否为空
        public Boolean hasEqualSign = false;
        // 临时变量，用于判断value值是否为json类型
        public int countOfLeftBrace = 0;
        /**
         * These counters and elementString describe the element being built by splitStringToArray
         * and are cleared by resetRecord after each split.
         */
        public int countOfRightBrace = 0;
        public StringBuffer elementString = new StringBuffer();

        // 初始化，以方便后续在node上赋值
        public BHXBizArgsParseObj(String sceneName, Map<String, String> argsMap, String[] argsArray, String bizArgs) {
            // Source priority: a string containing "bizArgsFrom=UTPlugin" wins, then the map, then
            // the array. A non-null string without that marker and with no map or array disables
            // parsing.
            if (argsMap == null && argsArray == null && bizArgs == null) {
                enableParse = false;
                return;
            }

            sceneId = sceneName;

            if (bizArgs != null && bizArgs.contains("bizArgsFrom=UTPlugin")) {
                // 从UTPlugin来的
                fromUTListener = true;
                // The trailing comma makes the splitter flush the last element, since elements are
                // only emitted at a splitting comma: "a=1,b=2" becomes "a=1,b=2," and yields
                // ["a=1","b=2"].
                argsStringCopy = String.format("%s%s", bizArgs, ",");
            } else if(argsMap != null) {
                // 从NativeMap来的
                fromNativeMap = true;
                argsMapCopy = new HashMap<>(argsMap);
            } else if(argsArray != null) {
                // 从NativeArray来的
                splitBizArgsArray = Arrays.asList(argsArray);
                // Both lists are views over the same caller array, so in-place edits to that array
                // later show through them.
                argsArrayCopy = Arrays.asList(argsArray);
                fromNativeArray = true;
            } else {
                enableParse = false;
            }

        }

        // 赋值到Node上
        public void assignValueToNode(BaseNode node) {
            // The node gets the map object itself, so later changes to argsGenKVMap are visible
            // through bizArgKVMapObject.
            node.bizArgKVMapObject = argsGenKVMap;
            node.bizArgKVMap = UserActionUtils.convertMapObjectToString(argsGenKVMap);
            node.bizArgKVS = new JSONObject(argsGenKVMap).toJSONString();
        }

        // 兼容map的方式，hashmap转化换olderKVS格式
        public void convertMapString2Object() {
            // Empty or null keys are skipped and null values become "". Values containing % are
            // percent-decoded. Values with both braces are parsed as JSON: a non-empty object is
            // stored as a JSONObject, "{}" stores nothing for that key, and text that fails to
            // parse is kept as the raw string.
            if (argsMapCopy == null) {
                return;
            }
            if (argsGenKVMap == null) {
                argsGenKVMap = new HashMap<>();
            }
            for (String key : argsMapCopy.keySet()) {
                if (key == null || key.length() < 1) {
                    continue;
                }
                Object valObj = argsMapCopy.get(key);
                if (valObj == null) {
                    argsGenKVMap.put(key, "");
                } else {
                    String val = (String) valObj;

                    if (val.contains("%")) {
                        val = decodingValue(val, this);
                    }

                    if (val.contains("{") && val.contains("}")) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(val);
                            if (jsonObject != null && jsonObject.size() > 0) {
                                argsGenKVMap.put(key, jsonObject);
                            }
                        } catch (Exception e) {
                            if (val != null && val.length() > 0) {
                                // 兼容逻辑，不需要整体告警
                                argsGenKVMap.put(key, val);
                            } else {
                                recordErrorWithParseProcedure("genKVFormatByParseObj", e, false);
                                return;
                            }
                        }
                    } else {
                        argsGenKVMap.put(key, val);
                    }
                }
            }
        }

        // 主要是判断待解析的字符串的合法性，主要看{}个数是否能够对齐
        public Boolean enableParseByString(String argsString) {
            // Only the counts of { and } are compared, not their order, so "}{" passes while
            // "a={x," fails. A failure here makes splitStringToArray return without elements and
            // without recording an error.
            if (argsString == null || argsString.length() < 1) {
                return false;
            }
            // 检查大括号是否能够对齐
            int lCount = (argsString.length() - argsString.replace("{", ""
            ).length()) / "{".length();

            int rCount = (argsString.length() - argsString.replace("}", ""
            ).length()) / "}".length();

            if (lCount != rCount) {
                // 括号没有对齐，直接报错
                return false;
            }
            return true;
        }

        // 错误上报
        public void recordErrorWithParseProcedure(String procedure, Exception e, boolean isSerious) {
            // Setting hasParseError stops the remaining parse stages. Serious errors go to
            // recordThrowable with the exception, other errors go to recordCommonError with the
            // message.
            hasParseError = true;
            // The first string is passed as an argument, not as the format, so the message is the
            // literal text "parse error within: %@" followed by the procedure name.
            parseErrorMsg = String.format("%s%s", "parse error within: %@", procedure);
            String supplyInfo = "";
            if (fromUTListener) {
                supplyInfo = argsStringCopy;
            } else if (fromNativeMap) {
                supplyInfo = argsMapCopy.toString();
            } else if (fromNativeArray) {
                // argsArrayCopy is non-null whenever fromNativeArray is set, so this conversion
                // has input.
                supplyInfo = UserActionUtils.convertStringAToKVSString(argsArrayCopy.toArray(new String[0]));
            }
            Map<String, String> reserve3 = new HashMap<>();
            reserve3.put("sceneId", sceneId);
            reserve3.put("fromUTListener", fromUTListener.toString());
            reserve3.put("fromNativeMap", fromNativeMap.toString());
            reserve3.put("fromNativeArray", fromNativeArray.toString());
            reserve3.put("toBeParsedData", supplyInfo);

            if (!isSerious) {
                // 一般错误
                BehaviXMonitor.recordCommonError(null,"bizArgs_Manager", reserve3, "bizArgs_standard_genericParse", parseErrorMsg);
            } else {
                // 严重错误
                BehaviXMonitor.recordThrowable(null,"bizArgs_Manager", reserve3, e);
            }
        }

        // 每次遍历完一个完整的处理单元后，重置参数，避免影响对下一单元的判断
        public void resetRecord() {
            // Called after each split so that brace counts and the '=' flag from one element don't
            // change where the next one ends.
            hasEqualSign = false;
            countOfLeftBrace = 0;
            countOfRightBrace = 0;
            elementString = new StringBuffer();
        }
    }

    // 标准化，保存配准化的过程数据，用于数据上报等
    public class Reserve1 {
        /**
         * Incremented by the rule stages for each exception they catch; any value above zero
         * reports parseError as true.
         */
        public int errorCnt = 0;
        public Boolean standardBizArgs = true;
        public String configKey = "";

        public Reserve1(String configKey) {
            this.configKey = configKey;
        }

        /**
         * Turns null or empty into "" so that every debug entry is a string.
         */
        private String validString(String configStr) {
            if (!TextUtils.isEmpty(configStr)) {
                return configStr;
            } else{
                return "";
            }
        }

        @Override
        public String toString() {
            // The result is a JSON object string holding the standardBizArgs and parseError flags.
            // Debug builds add the raw fieldsMap, fieldsParseExpress and enableParse rule values.
            Boolean parseError = errorCnt > 0;
            Map<String, String> reserve1 = new HashMap<>();
            reserve1.put("standardBizArgs", standardBizArgs.toString());
            reserve1.put("parseError", parseError.toString());

            // 后续情况，加限定
            if (Debuggable.isDebug()) {
                // At its call in bizArgsNormalize, a rule object for configKey is known to exist.
                JSONObject rulesObj = bizArgRulesConfig.getJSONObject(configKey);

                String fieldsMap = rulesObj.getString("fieldsMap");
                String fieldsParseExpress = rulesObj.getString("fieldsParseExpress");
                String enableParse = rulesObj.getString("enableParse");
                reserve1.put("fieldsMap", validString(fieldsMap));
                reserve1.put("fieldsParseExpress", validString(fieldsParseExpress));
                reserve1.put("enableParse", validString(enableParse));
            }

            JSONObject resJSON = new JSONObject();
            resJSON.putAll(reserve1);
            return resJSON.toString();
        }
    }

    /**
     * Decodes repeatedly while % remains. For example, "%2541" decodes to "%41" with count 1, then
     * to "A" with count 2, and "A" is returned. A null or empty input is returned unchanged.
     */
    public static String decodingValue(String val, BHXBizArgsParseObj parseObj) {
        if (val == null || val.length() < 1) {
            return val;
        }
        String decodeStr = Uri.decode(val);
        // A decode that yields nothing from non-empty input falls back to the original value.
        if (decodeStr == null || (decodeStr.length() < 1 && val.length() > 0)) {
            return val;
        }

        Boolean canLoop = false;
        if (decodeStr.contains("%")) {
            canLoop = true;
        }

        // If decoding changed nothing but % is still present, the value is returned without
        // counting, so a literal % can't loop forever.
        if (canLoop && TextUtils.equals(decodeStr, val)) {
            return decodeStr;
        }

        // The counter lives on the shared parse object, not per value. Once it reaches
        // BHX_BIZARGS_MAX_DECODE_COUNT, each later value in the same parse gets a single decode.
        parseObj.decodeCount += 1;
        if (canLoop && (parseObj.decodeCount < BizArgManager.BHX_BIZARGS_MAX_DECODE_COUNT)) {
            // 递归解码
            return decodingValue(decodeStr, parseObj);
        }

        return decodeStr;
    }

    // 数组元素转成key-value，key为第一个等号之前的部分
    private Map<String, String> changeBizArgKVMap(String[] argsArray) {
        // Returns null for a null or empty array, but an empty map when no element yields a key.
        if (argsArray == null || argsArray.length == 0) {
            return null;
        }
        HashMap<String, String> kvMap = new HashMap<>();
        for (int i = 0; i < argsArray.length; i++) {
            String arg = argsArray[i];
            if (StringUtils.isEmpty(arg)) {
                continue;
            }
            // An element without '=' has no key and is skipped; a trailing '=' yields "".
            int eqIndex = arg.indexOf("=");
            if (eqIndex < 0) {
                continue;
            }
            // Only the first '=' separates the parts: "a=b=c" gives key "a" and value "b=c".
            String key = arg.substring(0, eqIndex);
            if (!TextUtils.isEmpty(key)) {
                String value = arg.substring(eqIndex + 1);
                // Each single quote in the value is doubled, so "it's" is stored as "it''s".
                kvMap.put(key, value.replace("'", "''"));
            }
        }
        return kvMap;
    }

    private String[] fieldsDecoding(String[] argsArray, JSONObject rulesObj, Reserve1 parseProcedure) {
        // Rewrites the caller's array elements in place and returns that same array. For example,
        // with fieldsDecodingMap {"url":true}, "url=a%3Db" becomes "url=a=b".
        JSONObject decodingObj = rulesObj.getJSONObject("fieldsDecodingMap");
        for (int i = 0; i < argsArray.length; i++) {
            String arg = argsArray[i];
            if (arg == null) {
                continue;
            }
            // The split limit of 2 keeps any further '=' inside the value.
            String[] elementArray = arg.split("=", 2);
            try {
                if (elementArray.length == 2) {
                    String field = elementArray[0];
                    String value = elementArray[1];
                    if (decodingObj != null && decodingObj.containsKey(field)) {
                        Boolean enableDecoding = decodingObj.getBoolean(field);
                        if (enableDecoding) {
                            argsArray[i] = String.format("%s=%s", field, Uri.decode(value));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception for one element, including one from reading its flag, is counted
                // and the loop continues with the next element.
                parseProcedure.errorCnt += 1;
                BehaviXMonitor.recordThrowable("fields_decoding_failed", null, null, e);
            }
        }
        return argsArray;
    }

    /**
     * A string rule renames a key: {"itemId":"item_id"} with itemId=5 gives item_id="5". An object
     * rule pulls subfields out of a JSON-text value: {"ext":{"a":"ext_a"}} with ext="{\"a\":1}"
     * gives ext_a="1".
     */
    private HashMap<String, Object> fieldsMap(Map<String, String> bizArgsMap, JSONObject rulesObj, Reserve1 parseProcedure) {
        if (bizArgsMap == null || rulesObj == null) {
            return new HashMap<>();
        }
        HashMap<String, Object> mappedDic = new HashMap<>();

        JSONObject mapObj = rulesObj.getJSONObject("fieldsMap");
        if (mapObj == null) {
            // A rules object without fieldsMap yields null rather than an empty map, and that null
            // is what bizArgsNormalize stores on the node.
            return null;
        }

        for (String key : mapObj.keySet()) {
            Object repKey = mapObj.get(key);
            try {
                if (repKey != null && repKey instanceof String) {
                    String newKey = repKey.toString();
                    if (bizArgsMap.containsKey(key)) {
                        mappedDic.put(newKey, bizArgsMap.get(key).toString());
                    }
                } else if (repKey != null && repKey instanceof JSONObject) {
                    JSONObject genObj = (JSONObject) repKey;
                    for (String valueKey : genObj.keySet()) {
                        Object valueObj = bizArgsMap.get(key);
                        if (valueObj != null) {
                            String newKey = genObj.getString(valueKey);
                            // The value is reparsed for each subkey. A parse failure jumps to the
                            // catch, so the rest of that key's subkeys are skipped.
                            String value = JSON.parseObject((String) valueObj).getString(valueKey);
                            mappedDic.put(newKey, value);
                        }
                    }
                }
            } catch (Exception e) {
                parseProcedure.errorCnt += 1;
                BehaviXMonitor.recordThrowable("field_map_failed", null, null, e);
            }
        }

        return mappedDic;
    }

    private Map<String, String> fieldsRegExpParse(String[] argsArray, JSONObject rulesObj, Reserve1 parseProcedure) {
        // Order of steps: decode the configured fields, join the elements into one string, build a
        // key-value map from each element's first '=', then run every regex over the joined
        // string.
        if (argsArray == null || argsArray.length < 1 || rulesObj == null) {
            return new HashMap<>();
        }
        // 字段解码
        String[] decodedArray = fieldsDecoding(argsArray, rulesObj, parseProcedure);
        String bizArgString = UserActionUtils.convertStringAToKVSString(decodedArray);
        Map<String, String> bizArgsMap = changeBizArgKVMap(decodedArray);
        Map<String, String> standardDic = new HashMap<>();
        JSONObject regObj = rulesObj.getJSONObject("fieldsParseExpress");
        // fieldsParseExpress must be present. Without it the loop throws, and bizArgsNormalize's
        // catch leaves the node with the generic result.
        for (String key : regObj.keySet()) {
            Object repKey = regObj.get(key);
            String parserString = null;
            if (repKey instanceof String) {
                parserString = repKey.toString();
            }
            if (parserString != null) {
                try {
                    Pattern pattern = Pattern.compile(parserString);
                    Matcher matcher = pattern.matcher(bizArgString);
                    String value = "";
                    // group() is the whole match, not a capture group: a pattern for "itemId=\d+"
                    // yields "itemId=42". When nothing matches, the key is still stored, with "".
                    if (matcher.find() && matcher.group().length() > 0) {
                        value = matcher.group();
                    }
                    standardDic.put(key, value);
                } catch (Exception e) {
                    parseProcedure.errorCnt += 1;
                    BehaviXMonitor.recordThrowable("regex_match_failed", null, null, e);
                }
            }
        }
        // Regex results are merged into the decoded array map, which is returned.
        for (String key : standardDic.keySet()) {
            // A regex result overwrites an array entry that has the same key.
            bizArgsMap.put(key, standardDic.get(key));
        }

        return bizArgsMap;
    }

    /**
     * 主要摘要主体思想：依次遍历输入字符串的每个字符，在这过程中逐渐生成期望的数据
     * */
    private void splitStringToArray(BHXBizArgsParseObj parseObj) {
        // The loop amounts to splitting at a comma exactly when the current element's { and }
        // counts are equal. For example, "a=1,b={\"x\":1,\"y\":2},c," gives "a=1", then the whole
        // b element, then "c". Consecutive commas add empty elements, which later stages skip.
        if (parseObj.hasParseError) {
            return;
        }
        if (!parseObj.enableParseByString(parseObj.argsStringCopy)) {
            return;
        }
        int index = 0;
        while (index < parseObj.argsStringCopy.length()) {
            char currentChar = parseObj.argsStringCopy.charAt(index);
            Boolean shouldMerge = false;
            Boolean shouldSplit = false;

            switch (currentChar) {
                case ',': {
                    if (parseObj.hasEqualSign || parseObj.countOfLeftBrace != 0 || parseObj.countOfRightBrace != 0){
                        // 待解析的value为复杂json类型
                        if (parseObj.countOfLeftBrace != parseObj.countOfRightBrace){
                            // 括号未闭合，逗号属于value内容
                            shouldMerge = true;
                        } else {
                            shouldSplit = true;
                        }
                    } else {
                        // 待解析value不为空
                        shouldSplit = true;
                    }
                    break;
                }
                case '{': {
                    parseObj.countOfLeftBrace += 1;
                    shouldMerge = true;
                    break;
                }
                case '}': {
                    parseObj.countOfRightBrace += 1;
                    shouldMerge = true;
                    break;
                }
                case '=': {
                    parseObj.hasEqualSign = true;
                    shouldMerge = true;
                    break;
                }
                default:
                    shouldMerge = true;
                    break;
            }
            if (shouldMerge) {
                // A splitting comma is never appended, so elements carry no separators.
                parseObj.elementString.append(currentChar);
            }
            if (shouldSplit) {
                // A new StringBuffer after each split means elements already added are not
                // altered.
                parseObj.splitBizArgsArray.add(parseObj.elementString.toString());
                parseObj.resetRecord();
            }

            index += 1;
        }
    }

    /**
     * 主要摘要主体思想：
     * 1、依次遍历传入的参数列表，将元素以等号 = 为临界点，拆分成key和value两部分；
     * 2、若value存在，则判断是否有二次内嵌编码情况，若有则尝试解码，然后尝试将解码后的字符串转化为json；
     * */
    private void genKVFormatByParseObj(BHXBizArgsParseObj parseObj) {
        // Runs only after splitStringToArray and only handles the string source.
        if (parseObj == null || parseObj.hasParseError) {
            return;
        }
        if (parseObj.splitBizArgsArray == null) {
            return;
        }

        if (parseObj.fromNativeMap) {
            parseObj.convertMapString2Object();
            return;
        }

        for (String element : parseObj.splitBizArgsArray) {
            if (element.length() < 1){
                continue;
            }
            // 判断等于号个数
            int isEqualCount = (element.length() - element.replace("=", ""
            ).length()) / "=".length();

            // 判断左右大括号数量
            int lCount = (element.length() - element.replace("{", ""
            ).length()) / "{".length();

            int rCount = (element.length() - element.replace("}", ""
            ).length()) / "}".length();

            // 检查是否存在百分编码
            Boolean containPercentEncoding = false;
            if (element.contains("%")) {
                containPercentEncoding = true;
            }

            String key = "";
            String value = "";
            // An element with no '=' is stored with itself as both key and value, so "debug" gives
            // debug:"debug".
            if (isEqualCount == 0) {
                // key值与value值相同，表示无value值
                key = element;
                value = element;
            } else {
                key = element.split("=", 2)[0];
                value = element.split("=", 2)[1];
                String[] elementArray = new String[] {
                        key,
                        value
                };

                if (!validDuoSubString(elementArray)) {
                    parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", null, false);
                    return;
                }
            }

            // 存在value解析失败
            if (value.length() < 1 && key.length() < 1) {
                continue;
            }

            if (parseObj.hasParseError) {
                break;
            }

            // The test for % covers the whole element, key included, but only the value is
            // decoded.
            if (containPercentEncoding) {
                // 存在%，可能存在百分编码
                value = decodingValue(value, parseObj);
            }

            // 最终判断
            if (isEqualCount > 0 && lCount == rCount && lCount > 0) {
                // value应该为json对象
                try {
                    JSONObject jsonObject = JSON.parseObject(value);
                    if (jsonObject != null && jsonObject.size() > 0) {
                        parseObj.argsGenKVMap.put(key, jsonObject);
                    } else {
                        // 空json，保证字典数据完整
                        parseObj.argsGenKVMap.put(key, new JSONObject());
                    }
                } catch (Exception e) {
                    if (value != null && value.length() > 0) {
                        // value不为能解析成json的字符串，兼容逻辑，不需要整体告警
                        parseObj.argsGenKVMap.put(key, value);
                    } else {
                        parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", e, false);
                        return;
                    }
                }
            } else if (value.length() > 0 && key.length() > 0) {
                // value为普通字符串
                parseObj.argsGenKVMap.put(key, value);
            } else if (value.length() == 0 && key.length() > 0) {
                // value为空
                parseObj.argsGenKVMap.put(key, "");
            } else {
                // 异常
                parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", null, false);
                // An empty key with a value, as in "=x", records an error and stops. Entries
                // already added stay in the map.
                break;
            }

        }
    }

    private void bizArgsDecodingByParseObj(BHXBizArgsParseObj parseObj) {
        // argsMapCopy defaults to an empty map, so this guard only returns for a null parseObj.
        if (parseObj == null || (parseObj.argsArrayCopy == null && parseObj.argsMapCopy == null)) {
            return;
        }

        if (parseObj.argsGenKVMap == null) {
            parseObj.argsGenKVMap = new HashMap<>();
        }

        if(parseObj.fromNativeMap) {
            parseObj.convertMapString2Object();
            return;
        }

        List<String> bizArgsArray = parseObj.splitBizArgsArray;
        // Array elements get no percent decoding. With duplicate keys, the later element wins.
        for (String element : bizArgsArray) {
            if (element == null || element.length() < 1) {
                continue;
            }
            // 判断等于号个数
            int isEqualCount = (element.length() - element.replace("=", ""
            ).length()) / "=".length();

            // 判断左右大括号数量
            int lCount = (element.length() - element.replace("{", ""
            ).length()) / "{".length();

            int rCount = (element.length() - element.replace("}", ""
            ).length()) / "}".length();

            // 解析走向
            if (element.contains("=") && isEqualCount > 0) {
                int firstIndex = element.indexOf("=");
                String key = element.substring(0, firstIndex);
                String value = element.substring(firstIndex + 1);
                // Braces are counted on the whole element. A value that isn't a non-empty JSON
                // object, including "{}", is kept as the raw string.
                if (value.length() > 0 && value.contains("{") && value.contains("}") && lCount == rCount) {
                    String[] elementArray = new String[] {
                            key,
                            value
                    };

                    if (validDuoSubString(elementArray)) {
                        // value应该为json
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            if (jsonObject != null && jsonObject.size() > 0) {
                                parseObj.argsGenKVMap.put(key, jsonObject);
                            } else {
                                // value不为能解析成json的字符串
                                parseObj.argsGenKVMap.put(key, value);
                            }
                        } catch (Exception e) {
                            // value不为能解析成json的字符串
                            parseObj.argsGenKVMap.put(key, value);
                        }
                    }
                } else {
                    // value为普通字符串,考虑value空值
                    parseObj.argsGenKVMap.put(key, value);
                }
            } else {
                // As in the string path, an element without '=' maps to itself.
                parseObj.argsGenKVMap.put(element, element);
            }
        }
    }
    /**
     * 按照新的bizArg格式重构，即map<String, object>
     */
    private void getBizArgsByGenericParse(BHXBizArgsParseObj parseObj) {
        // Arrays and maps skip the character splitter, since their elements are already separated.
        if (parseObj == null || !parseObj.enableParse) {
            return;
        }
        if (parseObj.fromNativeArray || parseObj.fromNativeMap) {
            bizArgsDecodingByParseObj(parseObj);
        } else {
            splitStringToArray(parseObj);
            genKVFormatByParseObj(parseObj);
        }
    }

    /**
     * Double-checked locking, so concurrent first calls create at most one manager under the class
     * lock.
     */
    public static BizArgManager getInstance() {
        if (instance == null) {
            synchronized (BizArgManager.class) {
                if (instance == null) {
                    instance = new BizArgManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only for a two-element array with both entries non-null.
     */
    public static boolean validDuoSubString(String[] elementArray) {
        if (elementArray == null || elementArray.length != 2) {
            return false;
        }
        else if (elementArray[0] == null || elementArray[1] == null) {
            return false;
        }
        return  true;
    }

    /**
     * 主要入口，用来完成业务场景下的bizArgs标准化
     * **/
    public void bizArgsNormalize(String sceName, String sceType, String actionName, Map<String, String> bizArgsMap, String[] bizArgsArray, BaseNode node) {
        // The switch enableBizArgKVSGenericParse defaults to false, so nothing happens unless it
        // is on.
        if (node == null || (bizArgsMap == null && bizArgsArray == null && node.bizArgs == null)) {
            return;
        }

        Boolean bizArgsSwitch = BehaviXSwitch.getBoolConfig("enableBizArgKVSGenericParse", false);
        String blacklistStr = BehaviXSwitch.getSwitch("bizArgKVSGenericParseBlacklist", "");

        if (!bizArgsSwitch) {
            return;
        }

        // bizArgs通用化处理
        String configKey = "";
        // For "leave" and "pv", the action name is left out: scene S and type "pv" give "S|pv",
        // while type "tap" with action A gives "S|tap|A".
        if (TextUtils.equals("leave", sceType) || TextUtils.equals("pv", sceType)) {
            configKey = String.format("%s|%s", sceName, sceType);
        } else {
            configKey = String.format("%s|%s|%s", sceName, sceType, actionName);
        }

        // Substring match against the raw switch text: a blacklist containing "S|tap|A" also
        // blocks the key "S|tap".
        if (blacklistStr.contains(configKey)) {
            return;
        }

        // 存储解析过程上下文小对象
        BHXBizArgsParseObj bizArgsParseObj = new BHXBizArgsParseObj(configKey, bizArgsMap, bizArgsArray, node.bizArgs);

        try {
            // 客观标准化抽取
            getBizArgsByGenericParse(bizArgsParseObj);
        } catch (Exception e) {
            // A thrown exception is reported as serious, and the node is left untouched.
            bizArgsParseObj.recordErrorWithParseProcedure("bizArgsNormalize", e, true);
            return;
        }

        // 赋值给node，初步完成解析
        bizArgsParseObj.assignValueToNode(node);

        // 按配置规则的解析逻辑
        JSONObject rulesObj = bizArgRulesConfig.getJSONObject(configKey);

        // Without a rule entry, the generic result on the node is final.
        if (rulesObj == null || rulesObj.size() == 0) {
            return;
        }

        Map<String, String> reserve3Map = new HashMap<>();
        // 用于记录解析过程
        Reserve1 parseProcedure = new Reserve1(configKey);

        try {
            // 是否支持解析
            if (rulesObj.containsKey("enableParse") && rulesObj.getBoolean("enableParse")) {
                // The regex stage reads only bizArgsArray, not the map or the string. With a null
                // array it yields an empty map, and that empty map still replaces bizArgKVS and
                // bizArgKVMap.
                Map<String, String> standardDic = new HashMap<>();
                // 基于正则匹配，以提取特定字段
                standardDic = fieldsRegExpParse(bizArgsArray, rulesObj, parseProcedure);
                // 拼接成标准化字符串
                JSONObject bizArgsKVS = new JSONObject();
                bizArgsKVS.putAll(standardDic);

                node.bizArgKVS = bizArgsKVS.toString();
                // bizArgKVMapObject keeps the generic-phase map, so after this line it can differ
                // from bizArgKVMap.
                node.bizArgKVMap = standardDic;

                // 对提取后的字典数据进行字段重命名和生成
                HashMap<String, Object> dataDic = fieldsMap(standardDic, rulesObj,parseProcedure);
                node.bizArgSqlFieldsMap = dataDic;

                // parseProcedure's error count now includes the failures from every rule stage run
                // above.
                node.addContentToReserve1(parseProcedure.toString());
            }
        } catch (Exception e) {
            // 归档
            BehaviXMonitor.recordThrowable("genBizArgSqlFieldsMap", null, null, e);
        }
    }

    /**
     * 针对性的bizArgs标准化方法，主要入口：导出用户行为数据
     * */
    public Map<String, String> kvStringToBizArgKVMap(String scene, String actionType, String actionName, String bizArgs) {
        // 进行数据标准化，数据是String类型，而常规是list类型
        BaseNode node = new PVNode();

        // 假定值
        node.scene = scene;
        node.actionType = actionType;
        node.actionName = actionName;
        node.bizArgs = bizArgs;
        String[] bizArgsArray = null;
        Map<String, String> bizArgsMap = null;
        // Array and map are passed as null, so bizArgs is the only input. The result is whatever
        // updateBizArgMap leaves in bizArgKVMap.
        node.updateBizArgMap(bizArgsArray, bizArgsMap);

        return node.bizArgKVMap;
    }

    /**
     * map合并逻辑，输出OlderKVS格式
     * */
    public void mergeBizArgMap(Map<String, String> bizArgMap, BaseNode node) {
        // 将传入的map合并到node的bizArgKVMap中
        if (node == null || bizArgMap == null || bizArgMap.keySet().size() < 1) {
            // A null or empty incoming map leaves the node unchanged.
            return;
        }

        if (node.bizArgKVMap == null) {
            node.bizArgKVMap = new HashMap<>();
        }
        // Incoming entries replace existing ones with the same key.
        node.bizArgKVMap.putAll(bizArgMap);

        // The whole merged map is reparsed as a map source. Old entries are decoded and
        // JSON-parsed again along with new ones, and all three node fields are replaced.
        BHXBizArgsParseObj bizArgsParseObj = new BHXBizArgsParseObj("mergeBizArgMap", node.bizArgKVMap, null, null);

        bizArgsParseObj.convertMapString2Object();

        bizArgsParseObj.assignValueToNode(node);
    }

}
