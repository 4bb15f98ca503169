package com.taobao.message.datasdk.facade.message.newmsgbody;

/** Extra fields of a shared card, as a plain bean that card types extend with their own fields. */
public class ShareExtraMsgBody {
}
