package com.alibaba.wireless.nav.forward.model;

import java.util.List;

/**
 * Who may open a page: whether it needs a logged-in user and, if roles are listed, which user
 * levels.
 */
public class PagePermission {
    private String uri;
    private boolean isLogin;
    private List<String> roles;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
