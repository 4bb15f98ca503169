/*
 * Serializable name, value and colour triple, exposed as public fields with no behaviour of its
 * own.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardListItem implements Serializable {

    public static final long serialVersionUID = 1L;

    public String name;

    public String value;

    public String color;
}
