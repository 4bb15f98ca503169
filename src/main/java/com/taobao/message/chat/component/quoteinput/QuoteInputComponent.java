/*
 * Component that owns the MVP parts of the quote header. It creates its own view, model and
 * presenter at mount, and show and hide calls go straight to QuoteInputPresenter. QuoteFeature
 * reaches the mounted instance through the id it is assembled under.
 */
package com.taobao.message.chat.component.quoteinput;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputComponent extends BaseComponent<Object, QuoteInputState, QuoteInputView, QuoteInputPresenter, QuoteInputModel> {
    public static final String NAME = "QuoteInputComponent";
    public static final String TAG = "QuoteInputComponent";

    public QuoteInputView mMPQuoteInputView;
    public QuoteInputModel mQuoteInputModel;
    public QuoteInputPresenter mMPQuoteInputPresenter;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * The view, model and presenter are created before super.componentWillMount, so the Impl
     * getters return them from then on; before mount they return null.
     */
    @Override
    public void componentWillMount(Object props) {
        mMPQuoteInputView = new QuoteInputView();
        mQuoteInputModel = new QuoteInputModel();
        mMPQuoteInputPresenter = new QuoteInputPresenter();
        super.componentWillMount(props);
    }

    public boolean hideQuoteInputComponent(){
        return getPresenterImpl().hideQuoteInputComponent();
    }

    /**
     * Passes the runtime context's Context so the presenter can build the display text.
     */
    public boolean showQuoteInputComponent(Quote quote, String name){
        return getPresenterImpl().showQuoteInputComponent(quote, name, getRuntimeContext().getContext());
    }

    @Nullable
    @Override
    public QuoteInputModel getModelImpl() {
        return mQuoteInputModel;
    }

    @Nullable
    @Override
    public QuoteInputPresenter getPresenterImpl() {
        return mMPQuoteInputPresenter;
    }

    @Nullable
    @Override
    public QuoteInputView getViewImpl() {
        return mMPQuoteInputView;
    }
}
