/*
 * Error info with code, message and type.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class Error {
    public String code;
    public String message;
    public String type;
}
