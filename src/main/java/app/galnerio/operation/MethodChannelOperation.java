/*
 * Operation backed by a Flutter MethodChannel call. The SQL command and transaction flag are fixed
 * at construction, and replies go straight to the channel's Result. getParam returns null for
 * every key, so inherited helpers that read params see no value, and isNoResult is false.
 */
package app.galnerio.operation;

import app.galnerio.plugin.SqlCommand;
import io.flutter.plugin.common.MethodChannel;

public class MethodChannelOperation extends SqlOperation {

    public final MethodChannel.Result result;
    public final SqlCommand sqlCommand;
    /**
     * Boxed Boolean that may be null; isInTransaction returns it unchanged.
     */
    public final Boolean inTransaction;

    public MethodChannelOperation(MethodChannel.Result result, SqlCommand sqlCommand, Boolean inTransaction) {
        this.result = result;
        this.sqlCommand = sqlCommand;
        this.inTransaction = inTransaction;
    }

    @Override
    public SqlCommand getSqlCommand() {
        return sqlCommand;
    }


    @Override
    public void error(String errorCode, String errorMessage, Object data) {
        result.error(errorCode, errorMessage, data);
    }

    @Override
    public void success(Object result) {
        this.result.success(result);
    }

    @Override
    public Boolean isInTransaction() {
        return this.inTransaction;
    }

    @Override
    public <T> T getParam(String key) {
        return null;
    }
}
