package com.taobao.message.container.common;

/**
 * Marks a store of the container's data.
 */
public interface BaseRepository {
}
