// Stand-in for fastjson's com.alibaba.fastjson.serializer.JSONSerializer (Alibaba fastjson): writes
// an object as JSON text into a SerializeWriter, with that writer's switches.
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;

public class JSONSerializer {
    private final SerializeWriter out;

    public JSONSerializer(SerializeWriter out) {
        this.out = out;
    }

    public void write(Object object) {
        out.write(JSON.toJSONString(object, out.features.toArray(new SerializerFeature[0])));
    }
}
