/*
 * Carries only the API name and version for the close call, which is sent when the upgrade
 * dialog's close button is tapped.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverUpgradeCloseRequest  implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.receiveaddress.closeupgrade";

    public String VERSION = "1.0";
}
