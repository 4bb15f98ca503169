/*
 * Keeps one process-wide map from a class to the object registered for it, reached through the
 * singleton in SingletonHolder. Callers register an object under a class and later fetch it back,
 * cast to that class.
 */
package com.taobao.message.container.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DependenciesRepository implements BaseRepository{

    public static DependenciesRepository getInstance(){
        return SingletonHolder.instance;
    }


    public Map<Class, Object> mDependencies = new HashMap<>();

    public static class SingletonHolder{
        public static DependenciesRepository instance = new DependenciesRepository();
    }

    @Nullable
    public <T> T getRepository(@NonNull Class<T> clazz) {
        try {
            return (T) mDependencies.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int registerRepository(@NonNull Class clazz, @NonNull Object object){
        Object old = mDependencies.put(clazz, object);
        // Returns 1 when the class had no entry before, and -1 when an earlier object was
        // replaced.
        return old == null?1: -1;
    }

}
