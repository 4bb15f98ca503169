/*
 * Server-side error details attached to models, groups, offers and skus.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class Error {

    public String code;

    public String type;

    public String message;
}
