package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

/**
 * The content of an official compat card message: the url that a click on the card opens
 * (OfficialCompatCardPresenter), after the message is marked read.
 */
public class OfficialCompatCardContent {
    public String url;
}
