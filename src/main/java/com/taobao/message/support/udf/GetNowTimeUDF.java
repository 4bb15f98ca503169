/*
 * A SQLite custom function that ignores its arguments and returns the current TimeStamp value as a
 * long result.
 */
package com.taobao.message.support.udf;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

public class GetNowTimeUDF implements CustomFunction {
    public String mIdentifier;

    public GetNowTimeUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] values) {
        long now = TimeStamp.getCurrentTimeStamp();

        return new FunctionResult(now);
    }
}
