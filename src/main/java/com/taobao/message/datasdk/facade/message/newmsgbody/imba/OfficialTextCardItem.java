/*
 * Serializable pair of a text value and its colour, set through public fields.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardItem implements Serializable {

    public static final long serialVersionUID = 1L;

    public String value;

    public String color;
}
