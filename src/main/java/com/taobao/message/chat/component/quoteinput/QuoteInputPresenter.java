/*
 * Turns show and hide requests into QuoteInputState values. Hiding sets the state "empty". Showing
 * is accepted only for a Quote of type 101, whose trimmed content is converted through
 * ExpressionTable into the state's show text with the state "normal". QuoteInputView renders
 * whichever state is set.
 */
package com.taobao.message.chat.component.quoteinput;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.expression.ExpressionTable;

public class QuoteInputPresenter extends BaseReactPresenter<QuoteInputState> {

    public String TAG = "QuoteInputPresenter";

    @Override
    public void start() {
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    @Override
    public void setState(QuoteInputState state) {
        super.setState(state);
    }

    public boolean hideQuoteInputComponent(){
        QuoteInputState state = new QuoteInputState();
        state.state = "empty";
        setState(state);
        return true;
    }

    /**
     * A null or empty content becomes "" and other content is trimmed, so "  hi " becomes "hi". An
     * exception from ExpressionTable is logged and yields an empty SpannableString, so the method
     * never returns its initial null.
     */
    private SpannableString getShowtext(String cont, Context context) {
        String finalContent = cont;
        if (TextUtils.isEmpty(cont)){
            finalContent = "";
        }else {
            finalContent = cont.trim();
        }
        SpannableString showText =  null;
        try {
            showText = ExpressionTable.getExpressionStringWithCache(context, finalContent);
        }catch (Exception e){
            MessageLog.e(TAG, e.getMessage());
            showText = new SpannableString("");
        }

        return showText;
    }

    /**
     * Returns false and leaves the state unchanged for a null quote or any type other than 101.
     */
    public boolean showQuoteInputComponent(Quote quote, String name, Context context){
        if (quote != null){
            QuoteInputState state = new QuoteInputState();
            state.setQuote(quote);
            state.setQuoteDisplayName(name);
            if (quote.getT() == 101) {
                SpannableString showText = getShowtext(quote.getCont(), context);
                state.setShowText(showText);
                state.state = "normal";
                setState(state);
                return true;
            }
        }
        return false;
    }


}
