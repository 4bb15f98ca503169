/*
 * Returns a collection's size, treating null as an empty collection of size 0.
 */
package app.common;

import java.util.Collection;

/**
 * Desc: 容器工具类
 */
public class CollectionUtils {

    public static int sizeOf(Collection collection){
        if(null == collection){
            return 0;
        }
        return collection.size();
    }
}
