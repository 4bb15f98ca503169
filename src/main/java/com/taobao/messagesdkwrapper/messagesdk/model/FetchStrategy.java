package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Where a query takes its data from: only the local store, only the server, or the server when the
 * local data is missing or out of date.
 */
public enum FetchStrategy {
    FORCE_LOCAL,
    FORCE_REMOTE,
    REMOTE_WHILE_INVALID_LOCAL
}
