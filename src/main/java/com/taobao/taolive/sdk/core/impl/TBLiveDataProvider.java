package com.taobao.taolive.sdk.core.impl;

import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;

/**
 * The live SDK's own data provider, used when the app installs none.
 */
public class TBLiveDataProvider implements ILiveDataProvider {
}
