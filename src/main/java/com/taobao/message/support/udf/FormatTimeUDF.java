/*
 * A SQLite custom function that parses its first argument as a long, formats it with TimeUtil's
 * category time formatter and returns the text, or an empty string if the formatter gives null.
 */
package com.taobao.message.support.udf;

import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

public class FormatTimeUDF implements CustomFunction {

    public String mIdentifier;

    public FormatTimeUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] values) {
        // Long.valueOf throws NumberFormatException for null or non-numeric text, and an empty
        // argument array fails on the index.
        String formatTimeInString = TimeUtil.formatTimeForMsgCenterCategory(Long.valueOf(values[0]));
        if (formatTimeInString == null) {
            formatTimeInString = "";
        }

        return new FunctionResult(formatTimeInString);
    }
}
