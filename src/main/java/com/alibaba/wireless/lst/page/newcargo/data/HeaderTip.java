/*
 * Header tip from the server, with a type, a message and a scene.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class HeaderTip {
    public String type; //类型
    public String message; //信息
    public String scene; //场景
}
