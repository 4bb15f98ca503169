package com.tmall.android.dai.internal.compute;

import com.tmall.android.dai.model.DAIModel;

import java.util.HashMap;

/**
 * Runs a model's Python script. This build has no Python interpreter: a model with an output mock
 * from its config answers that mock; any other model fails with 216 (Python core not loaded).
 */
public class PythonComputer extends Computer {

    public PythonComputer(DAIModel model) {
        super(model);
    }

    @Override
    public Result compute(ComputeTask task, Result result) {
        if (model.getOutputMock() != null) {
            result.bSuccess = true;
            result.bizOutput = new HashMap(model.getOutputMock());
        } else {
            result.bSuccess = false;
            result.errorCode = 216;
        }
        return result;
    }

    @Override
    public void destroy(ComputeTask task) {
    }
}
