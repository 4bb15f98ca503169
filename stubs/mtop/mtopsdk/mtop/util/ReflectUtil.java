// Stand-in for mtopsdk.mtop.util.ReflectUtil (Alibaba MTOP SDK): turns request parameters (a map, or
// the fields of an IMTOPDataObject) into the JSON "data" text of an MtopRequest.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopRequest;

public class ReflectUtil {
    private static final String TAG = "mtopsdk.ReflectUtil";

    public static String convertMapToDataStr(Map<String, ?> map) {
        Map<String, String> data = new LinkedHashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                String value = paramText(e.getValue());
                if (e.getKey() != null && value != null) {
                    data.put(e.getKey(), value);
                }
            }
        }
        return JSON.toJSONString(data);
    }

    private static String paramText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }

    /** API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the API; every other field is a parameter. */
    public static MtopRequest convertToMtopRequest(Object inputDo) {
        MtopRequest request = new MtopRequest();
        if (inputDo == null) {
            return request;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(inputDo);
                    String name = f.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!params.containsKey(name)) {
                        String text = paramText(value);
                        if (text != null) {
                            params.put(name, text);
                        }
                    }
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "getRow biz param error through reflection.---" + e);
                }
            }
        }
        request.dataParams = params;
        request.setData(JSON.toJSONString(params));
        return request;
    }
}
