/*
 * Result of the cart calc call. Its model holds the groups, summaries and tips, parsed into Model.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class CalCargoResponse implements IMTOPDataObject{
    public Model model;
}
