package com.taobao.android.hresource.model;

/**
 * A request for more hardware resources (e.g. CPU) for a while.
 */
public class ResourceInfo {
}
