/*
 * Count response whose model carries a kind value.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import androidx.annotation.Keep;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
@Keep
public class Count implements IMTOPDataObject {
    public Model model;


    @Pojo
    @Keep
    public static class Model {
        public String kind;
    }

}
