/*
 * Gives out one shared DAO per MediaDAOType, creating each lazily on first request and caching it
 * in a static map. Every later call for the same type returns the cached object.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MediaDAOManager {

    public static final String TAG = "MediaDAOManager";

    public static MediaDAOManager instance = new MediaDAOManager();

    public static MediaDAOManager getInstance() {
        return instance;
    }

    public static Map<MediaDAOType, Object> daoMaps = new HashMap<MediaDAOType, Object>();

    /**
     * The cast to T is unchecked, so a caller expecting the wrong class fails only where it uses
     * the result.
     */
    public <T> T getDAO(Context context, MediaDAOType type) {

        Object tmpDao = daoMaps.get(type);

        if (tmpDao != null) {
            return (T) tmpDao;
        }

        // MEDIA_ALL is served by ImageDAO.
        if (type == MediaDAOType.MEDIA_ALL){
            // Using the application context keeps a cached DAO from holding onto an Activity.
            tmpDao = new ImageDAO(context.getApplicationContext());
        }
        else if(type == MediaDAOType.VIDEO){
            tmpDao = new VideoDAO(context.getApplicationContext());
        }
        else if(type == MediaDAOType.IMAGEBUCKET){
            tmpDao = new ImageBucketDAO(context.getApplicationContext());
        }
        else if(type == MediaDAOType.VIDEOBUCKET){
            tmpDao = new VideoBucketDAO(context.getApplicationContext());
        }
        if (tmpDao != null) {
            daoMaps.put(type, tmpDao);
        } else {
            // A type that matches no branch, such as null, returns null and caches nothing.
            String errorMessage = "------type:" + type + "----can not DAO!";
        }

        return (T) tmpDao;
    }

}
