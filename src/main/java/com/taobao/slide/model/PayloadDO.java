package com.taobao.slide.model;

import java.io.Serializable;

/**
 * One resource of a slide result; extra is the message the subscriber reads.
 */
public class PayloadDO implements Serializable {
    public String extra;
}
