package com.taobao.android.hresource.model;

/**
 * What the app is doing now (its scene), told to the vendor service.
 */
public class SceneStatus {
}
