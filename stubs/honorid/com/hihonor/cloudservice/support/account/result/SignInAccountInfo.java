/*
 * Stand-in for the Honor ID SDK (a device sign-in SDK): the signed-in account, with its authorization code.
 */
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
    private final String authorizationCode;

    public SignInAccountInfo(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
