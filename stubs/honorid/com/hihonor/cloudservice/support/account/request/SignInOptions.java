/*
 * Stand-in for the Honor ID SDK (a device sign-in SDK): the options a sign-in is asked with.
 */
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, new ArrayList<Scope>());

    final String clientId;
    final List<Scope> scopes;

    SignInOptions(String clientId, List<Scope> scopes) {
        this.clientId = clientId;
        this.scopes = scopes;
    }

    public String getClientId() {
        return clientId;
    }

    public List<Scope> getScopeList() {
        return scopes;
    }
}
