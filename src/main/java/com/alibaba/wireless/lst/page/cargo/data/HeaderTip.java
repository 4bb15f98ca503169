package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * 进货单顶部的提示信息
 */
@Pojo
public class HeaderTip {

    /**
     * 场景
     */
    public String scene;

    /**
     * 提示的内容
     */
    public String message;

    /**
     * tip 类型
     */
    public String type;
}
