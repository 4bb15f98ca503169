/*
 * One discount entry, with name, description, scene and a list of parameter strings.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class DiscountDetail {

    public String name;
    public String desc;
    public String scene;
    public List<String> params;

}
