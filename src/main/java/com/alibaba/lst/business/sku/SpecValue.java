package com.alibaba.lst.business.sku;

import com.alibaba.lst.business.pojo.Pojo;

import java.io.Serializable;

/**
 * One value of a spec, e.g. "Red" of colour.
 */
@Pojo
public class SpecValue implements Serializable {
    public String name;
}
