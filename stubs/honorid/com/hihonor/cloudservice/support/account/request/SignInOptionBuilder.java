/*
 * Stand-in for the Honor ID SDK (a device sign-in SDK): builds sign-in options from a base set.
 */
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private String clientId;
    private final List<Scope> scopes = new ArrayList<>();

    public SignInOptionBuilder(SignInOptions base) {
        clientId = base.clientId;
        scopes.addAll(base.scopes);
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptionBuilder setScopeList(List<Scope> list) {
        scopes.clear();
        scopes.addAll(list);
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(clientId, new ArrayList<>(scopes));
    }
}
