/*
 * Five load states: loading, reloading, no network, no data and success.
 */
package com.taobao.message.zhouyi.databinding.model;

public enum DataLoadEvent {
    LOADING,
    RELOADING,
    NO_NET,
    NO_DATA,
    SUCCESS
}
