package com.alibaba.lst.business.pojo;

/**
 * 标记 POJO 中的额外内容, 不是 pojo 必备字段
 * 
 */
public @interface PojoExtra {
}
