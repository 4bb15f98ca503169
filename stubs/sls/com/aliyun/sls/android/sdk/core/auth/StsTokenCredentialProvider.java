package com.aliyun.sls.android.sdk.core.auth;

/**
 * Stand-in for the SLS Android SDK's STS token credential provider (StsTokenCredentialProvider):
 * keeps the access key, secret and security token.
 */
public class StsTokenCredentialProvider {

    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
