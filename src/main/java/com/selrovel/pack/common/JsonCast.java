/*
 * Implements Cast with fastjson. Bytes are parsed into one object of a given type or into an
 * argument array, and objects are written as UTF-8 JSON bytes. Writer settings come from
 * getJSONResponseWriter. Its browser-compatible escaping is on unless a system property, read once
 * when the class loads, turns it off.
 */
package com.selrovel.pack.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public class JsonCast implements Cast {

    /**
     * This is volatile so a later change is seen by every thread. Only the exact string "false"
     * disables it, because the equals check is case-sensitive, so "False" leaves it true.
     */
    public static volatile boolean BROWSER_COMPATIBLE = true;

    static {
        String value = System.getProperty("lwp.json.browser.compatible");
        if (Boolean.FALSE.toString().equals(value)) {
            BROWSER_COMPATIBLE = false;
        }
    }

    public static SerializeWriter getJSONResponseWriter() {
        SerializeWriter out = new SerializeWriter();
        out.config(SerializerFeature.WriteSlashAsSpecial, true);
        out.config(SerializerFeature.WriteTabAsSpecial, true);
        // With this setting, an object reached twice is written out in full each time rather than
        // as a reference.
        out.config(SerializerFeature.DisableCircularReferenceDetect, true);
        out.config(SerializerFeature.SortField, false);
        out.config(SerializerFeature.WriteNonStringKeyAsString, true);
        if (BROWSER_COMPATIBLE) {
            out.config(SerializerFeature.BrowserCompatible, true);
        }
        return out;
    }

    @Override
    public Object cast(byte[] src, Type type) {
        // Null or empty input yields null instead of a parse error.
        if (src != null && src.length > 0) {
            return JSON.parseObject(src, type);
        }
        return null;
    }

    @Override
    public Object[] cast(byte[] src, Type[] argsType) throws Exception {
        if (src != null && src.length > 0) {
            String json = new String(src, "UTF8");
            // parseArray pairs the nth array element with argsType[n].
            List<Object> list = JSON.parseArray(json, argsType);
            return list.toArray(new Object[list.size()]);
        }
        return null;
    }

    @Override
    public byte[] cast(Object result, boolean isResponse) {
        if (result == null) {
            // A null result encodes as zero bytes, which both decoding methods above read back as
            // null.
            return new byte[0];
        }
        SerializeWriter out = null;
        try {
            out = getJSONResponseWriter();
            JSONSerializer serializer = new JSONSerializer(out);
            serializer.write(result);
            return out.toBytes("UTF-8");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
