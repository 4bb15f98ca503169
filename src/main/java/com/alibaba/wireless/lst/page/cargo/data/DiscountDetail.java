package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

/**
 * 优惠详情
 */
@Pojo
public class DiscountDetail {

    /**
     * 场景
     */
    public String scene;

    /**
     * 标题
     */
    public String name;

    /**
     * 描述
     */
    public String desc;
    /**
     * 参数
     */
    public List<String> params;
}
