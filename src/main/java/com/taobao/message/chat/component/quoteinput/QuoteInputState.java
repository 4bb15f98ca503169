/*
 * State for the quote header: the Quote, the name shown as its title and the show text built by
 * the presenter. The inherited state string ("empty" or "normal") decides how QuoteInputView
 * renders it.
 */
package com.taobao.message.chat.component.quoteinput;

import android.text.SpannableString;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputState extends BaseState {

    public Quote getQuote() {
        return quote;
    }

    public String getQuoteDisplayName() {
        return quoteDisplayName;
    }

    public SpannableString getShowText() {
        return showText;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setQuoteDisplayName(String quoteDisplayName) {
        this.quoteDisplayName = quoteDisplayName;
    }

    public void setShowText(SpannableString showText) {
        this.showText = showText;
    }

    public Quote quote;
    public String quoteDisplayName;
    public SpannableString showText;
}
