// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializeWriter (Alibaba fastjson): a text
// buffer that JSONSerializer writes JSON into, with the switches set through config().
package com.alibaba.fastjson.serializer;

import java.io.UnsupportedEncodingException;
import java.util.EnumSet;

public class SerializeWriter {
    private final StringBuilder buf = new StringBuilder();
    final EnumSet<SerializerFeature> features = EnumSet.noneOf(SerializerFeature.class);

    public SerializeWriter() {
    }

    public void config(SerializerFeature feature, boolean state) {
        if (state) {
            features.add(feature);
        } else {
            features.remove(feature);
        }
    }

    public void write(String text) {
        buf.append(text);
    }

    public byte[] toBytes(String charsetName) {
        try {
            return buf.toString().getBytes(charsetName == null ? "UTF-8" : charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new com.alibaba.fastjson.JSONException("toBytes error", e);
        }
    }

    @Override
    public String toString() {
        return buf.toString();
    }

    public void close() {
        buf.setLength(0);
    }
}
