package com.taobao.slide.model;

import java.io.Serializable;

/**
 * One resource of a pod result; extra is the text handed on to subscribers.
 */
public class PayloadDO implements Serializable {
    public static final long serialVersionUID = 1L;
    public String extra;
}
