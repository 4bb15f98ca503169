package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.List;

/**
 * 
 * 订单服务模块VO
 *
 */
@Pojo
public class OrderServiceVO extends PojoParent {
    // 服务名称
    public String serviceName;
    // 服务图标
    public String serviceIcon;
    // 服务介绍
    public String serivceDisc;
    // 服务跳转目标名称
    public String serviceTargetName;
    // 服务跳转URL
    public String serviceTargetUrl;
    // 操作列表
    public List<OperationModel> orderOperationVOList;
}
