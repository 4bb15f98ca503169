/*
 * SQL function returning its first argument URL-encoded as UTF-8 form data, so spaces become '+';
 * for example, "a b&c" becomes "a+b%26c". A null argument, or the encoding exception, yields the
 * empty string.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUDF implements CustomFunction {

    public final static String TAG = "UrlEncodeUDF";

    @Override
    public FunctionResult callback(String[] args) {
        String arg = args[0];
        String ret = "";

        if (arg != null) {
            try {
                ret = URLEncoder.encode(arg, "UTF-8");
            } catch(UnsupportedEncodingException e) {
                ret = "";
                MessageLog.e(TAG, "urlencode exception. arg: " + arg + " msg: " + e.toString());
            }
        }

        return new FunctionResult(ret);
    }
}
