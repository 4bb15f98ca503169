/*
 * Serializable holder for a button's text, colour, action URL and normal background colour, held
 * in public fields.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialJumpBtn implements Serializable {

    public static final long serialVersionUID = 1L;

    public String value;

    public String color;

    public String actionUrl;

    public String bgNormalColor;
}
