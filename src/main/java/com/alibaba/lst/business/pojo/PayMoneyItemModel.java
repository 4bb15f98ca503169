/*
 * Plain public-field record with no logic; fee is a boxed Long, so it may be null, and unboxing a
 * null throws.
 */
package com.alibaba.lst.business.pojo;

/**
 * 支付总计模块-项目数据模型 类似优惠券、超级返点、阶梯金额等
 */
@Pojo
public class PayMoneyItemModel {
    public String itemKey;//唯一标记
    public int selected;//0:不可选择，1：可选择,但未选中,2:可选择并且已选中
    public boolean canSelected = false;//是否可选中
    public String title;
    public Long fee;
    public String selectedSummary;//选择后的信息
    public String wirelessSelectedTitle;//无线专属选中标题
}
