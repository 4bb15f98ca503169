package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists the message groups of the signed-in user.
 */
public class ListMessageGroupRequest implements IMTOPDataObject {
}
