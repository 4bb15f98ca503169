package com.taobao.message.chat.message.text;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

/**
 * The content of a text message that quotes another text message: its own text and the quote.
 */
public class QuoteText {
    public Text text;
    public Quote quote;
    public boolean canQuote;

    public QuoteText(Text text, Quote quote) {
        this.text = text;
        this.quote = quote;
    }
}
