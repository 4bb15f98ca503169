package com.taobao.message.chat.component.quoteinput;

/**
 * The model of the quote input header; the quote it shows comes in through the presenter, so the
 * model keeps nothing of its own.
 */
public class QuoteInputModel {
}
