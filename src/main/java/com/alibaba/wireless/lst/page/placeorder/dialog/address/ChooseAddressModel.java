/*
 * Holds a code and display text for each of four levels; @Keep stops shrinking from removing or
 * renaming these fields.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import androidx.annotation.Keep;

@Keep
public class ChooseAddressModel {

    public String areaCode;
    public String areaText;

    public String townCode;
    public String townText;

    public String cityCode;
    public String cityText;

    public String proviceCode;
    public String proviceText;
}
