/*
 * Stand-in for the Honor ID SDK (a device sign-in SDK): a requested authorization scope.
 */
package com.hihonor.cloudservice.support.api.entity.auth;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
