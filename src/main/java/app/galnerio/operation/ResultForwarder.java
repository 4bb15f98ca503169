package app.galnerio.operation;

import com.tekartik.galnerio.operation.OperationResult;

/**
 * Operation that forwards each success and error reply to the OperationResult given by
 * getOperationResult, which is called again for every reply.
 */
public abstract class ResultForwarder extends SqlOperation {

    @Override
    public void error(String errorCode, String errorMessage, Object data) {
        getOperationResult().error(errorCode, errorMessage, data);
    }

    @Override
    public void success(Object result) {
        getOperationResult().success(result);
    }

    public abstract OperationResult getOperationResult();
}
