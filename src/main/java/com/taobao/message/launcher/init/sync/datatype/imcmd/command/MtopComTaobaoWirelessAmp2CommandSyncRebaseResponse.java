/*
 * Holds the typed payload of the rebase response in data, which setData sets and the getData
 * override of BaseOutDo returns.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponse extends BaseOutDo{
	public MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data;
	public void setData(MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data) {
		this.data = data;
	}

    /**
     * @return this data.
     */
    @Override
    public MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData getData() {
        return this.data;
    }
}
