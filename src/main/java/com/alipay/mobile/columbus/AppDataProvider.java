package com.alipay.mobile.columbus;

/**
 * What the host app tells the survey service about itself and the user: product id and key for
 * the RPC gateway, device id, app version and the signed-in user.
 */
public interface AppDataProvider {
    String getProductId();

    String getUtdid();

    String getAppkey();

    String getProductVersion();

    String getCurrentUserId();
}
