// Stand-in for the Phenix image library (com.taobao.phenix.compat.stat.NetworkAnalyzer): how the flow monitor reads the
// network stack's failures and response extras.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    boolean isCertificateException(Throwable throwable);

    boolean isInvalidHostException(Throwable throwable);

    boolean isInvalidUrlException(Throwable throwable);

    boolean isConnectTimeoutException(Throwable throwable);

    boolean isReadTimeoutException(Throwable throwable);

    boolean isIndifferentException(Throwable throwable);

    boolean isNoNetworkException(Throwable throwable);

    String keyOfCdnIpPort();

    String keyOfConnectType();

    String keyOfResponseCode();

    String keyOfSendBefore();

    String keyOfServerRt();

    String keyOfHitCdnCache();

    String keyOfFirstData();
}
