package com.taobao.message.sqlite;

/**
 * A function registered with the message database's SQLite, called with its text arguments.
 */
public interface CustomFunction {
    FunctionResult callback(String[] values);
}
