/*
 * Header tip entry. It uses CharSequence text so styled text can be held, and activityItems nests
 * further HeadActivity objects, forming a tree of tips.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class HeadActivity {

    /**
     * header tip文案
     */
    public CharSequence status;

    /**
     * header tip级别
     * 用于展示不同的样式
     */
    public int tipLevel;

    /**
     * 关联的营销活动
     */
    public Activity activity;

    /**
     * 当前的提示来自于哪个场景
     */
    public String scene;

    /**
     * 子提示项
     */
    public List<HeadActivity> activityItems;

    /**
     * 菜鸟仓的头图提示
     */
    public boolean aliWarehouse;

    /**
     * 头图所在分组的名称
     */
    public String groupName;
    /**
     * 错误码
     */
    public String errorCode;
}
