package app.galnerio.operation;

import app.galnerio.plugin.SqlCommand;

import java.util.List;

/**
 * Base operation whose properties all come from getParam. The "sql" and "arguments" params build
 * the SqlCommand, and the flags come from the "inTransaction", "noResult" and "continueOnError"
 * params.
 */
public abstract class SqlOperation implements Operation {

    public final String getSql() {
        return getParam("sql");
    }

    public boolean isContinueOnError() {
        // Boolean.TRUE.equals treats a missing, null or non-Boolean value as false. For example,
        // the string "true" gives false.
        boolean continueOnError = Boolean.TRUE.equals(getParam("continueOnError"));
        return continueOnError;
    }

    public final List<Object> getArguments() {
        return getParam("arguments");
    }


    @Override
    public SqlCommand getSqlCommand() {
        return new SqlCommand(getSql(), getArguments());
    }

    @Override
    public Boolean isInTransaction() {
        return this.getBooleanParam("inTransaction");
    }

    @Override
    public boolean isNoResult() {
        return Boolean.TRUE.equals(getParam("noResult"));
    }

    public final Boolean getBooleanParam(String key) {
        Object rawValue = getParam(key);
        // Any non-Boolean value, such as the string "true", yields null rather than false. Because
        // of this, isInTransaction can return null.
        if (rawValue instanceof Boolean) {
            return (Boolean) rawValue;
        }
        return null;
    }
}
