/*
 * Turns cache values into bytes and back by wrapping each value in a CacheData holder and running
 * it through the ProtoIO schema registered for CacheData. DeletableCache and PersistedCache call
 * encode before a write and decode after a read. Both directions log failures instead of throwing
 * them.
 */
package app.cachestore;

import com.alibaba.wireless.cache.support.CacheData;

import app.log.Logger2;
import app.proto.ProtoBuffer;
import app.proto.ProtoIO;
import app.proto.schema.SchemaRegistry;

/**
 * Serializes cache values wrapped in {@link CacheData}, shared by DeletableCache and PersistedCache.
 */
public class CacheCodec {


    /**
     * Returns null both for a null value and when serialization throws, so a null result cannot
     * tell the caller which case happened.
     */
    public static byte[] encode(String key, Object value) {
        if (value == null) {
            return null;
        }

        byte[] data = null;

        ProtoBuffer protoBuffer = ProtoBuffer.allocate(256);
        CacheData cacheData = new CacheData();
        cacheData.data = value;

        try {
            data = ProtoIO.toByteArray(cacheData, SchemaRegistry.getSchema(CacheData.class), protoBuffer);
        } catch (Throwable t) {
            Logger2.warn("CacheManager", "putPersistedCache failed, key=" + key, t);
        }

        return data;
    }

    public static Object decode(String key, byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        CacheData cacheData = new CacheData();
        try {
            ProtoIO.mergeFrom(bytes, cacheData, SchemaRegistry.getSchema(CacheData.class));
        } catch (Exception e) {
            Logger2.warn("CacheManager", "getPersistedCache ProtostuffIOUtil.mergeFrom failed! key=" + key, e);
        }
        // If mergeFrom throws, the holder's data is still returned as the failed merge left it,
        // not an error.
        return cacheData.data;
    }

}
