/*
 * Authorization query request; the repository fills userId from the current user before sending.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class TaoBaoQueryAuthRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.leads.taobaoauth.query";
    public String VERSION = "1.0";
    public String userId;
}
