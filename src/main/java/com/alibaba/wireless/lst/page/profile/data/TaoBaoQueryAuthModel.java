/*
 * Parsed brand-authorization query result; model.taobaoAuth holds the value as a string.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class TaoBaoQueryAuthModel {

    @Pojo
    public static class Auth {
        public String taobaoAuth;
    }

    public Auth model;

}
