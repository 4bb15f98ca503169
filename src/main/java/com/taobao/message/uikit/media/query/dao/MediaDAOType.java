/*
 * Keys that select which DAO MediaDAOManager builds and caches.
 */
package com.taobao.message.uikit.media.query.dao;

public enum MediaDAOType {
    MEDIA_ALL,
    VIDEO,
    IMAGEBUCKET,
    VIDEOBUCKET;
}
