/*
 * Groups cargo offers under the one Activity they share.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class CargoGroup {
    public Activity activity;
    public List<OfferCargo> cargoes;
}
