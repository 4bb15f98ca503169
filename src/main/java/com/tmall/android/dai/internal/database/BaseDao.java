package com.tmall.android.dai.internal.database;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * A DAO over one table of the SDK's database: how an entity is read from a row and where its key is.
 */
public abstract class BaseDao<T> {

    public abstract T readEntity(Cursor cursor);

    public abstract String getTableName();

    public abstract String getKeyColumn();

    public abstract long getKey(T entity);

    public abstract void setKey(T entity, long id);

    public abstract boolean hasKey(T entity);

    public abstract Database getDatabase();
}
