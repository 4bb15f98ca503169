/*
 * Update request writing value under the fixed extKey taobaoAuth; it carries no userId field.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class TaoBaoUpdateAuthRequest {
    public String API_NAME = "mtop.1688.leads.extfield.sevalue.byuserid";
    public String VERSION = "1.0";
    public String extKey = "taobaoAuth";
    public String value;
}
