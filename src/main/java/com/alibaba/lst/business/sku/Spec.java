package com.alibaba.lst.business.sku;

import com.alibaba.lst.business.pojo.Pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One spec (sku prop) of an offer, such as colour or size, with its values in display order.
 */
@Pojo
public class Spec implements Serializable {
    public String name;
    public List<SpecValue> value;
}
