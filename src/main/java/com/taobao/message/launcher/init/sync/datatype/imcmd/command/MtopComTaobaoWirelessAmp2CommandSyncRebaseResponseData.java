package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

/**
 * Payload of the command sync rebase response; no caller reads fields of it.
 */
public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData {
}
