package com.alibaba.lst.business.pojo;

/**
 * 标记 POJO 对象
 * 
 */
public @interface Pojo {
}
