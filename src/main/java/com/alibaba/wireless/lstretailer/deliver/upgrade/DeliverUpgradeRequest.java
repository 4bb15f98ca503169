/*
 * Carries only the API name and version for the query whose reply decides whether the upgrade
 * dialog appears.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverUpgradeRequest  implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.receiveaddress.upgrade";

    public String VERSION = "1.0";
}
