package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

/**
 * The preload of the official advertising card (type 20), a compat card: as for the notify card,
 * no line gives the fields of its pictures, so it has none to preload and tells the callback, when
 * given, at once.
 */
public class OfficialADCardMessageResProcessor extends OfficialNotifyCardResProcessor {
}
