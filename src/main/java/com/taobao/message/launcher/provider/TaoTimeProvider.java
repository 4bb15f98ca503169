package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.DefaultTimeProvider;

/**
 * Time of the messaging SDK in the app: the device clock (the kit's default time).
 */
public class TaoTimeProvider extends DefaultTimeProvider {
}
