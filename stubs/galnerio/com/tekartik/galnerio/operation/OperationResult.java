package com.tekartik.galnerio.operation;

/**
 * Stand-in for the SQLite Flutter plugin's operation result (com.tekartik.galnerio): where an
 * operation reports its value or its error.
 */
public interface OperationResult {
    void error(String errorCode, String errorMessage, Object data);

    void success(Object result);
}
