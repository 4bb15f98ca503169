package com.taobao.message.uibiz.chat.associateinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The BC chat's association input: shown above the input bar, it follows the text being typed.
 * No line gives where the questions for a text come from, so it keeps the text and shows none.
 */
public class MPAssociationInputComponent extends BaseComponent<Object, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, Object> {

    public static final String NAME = "MPAssociationInputComponent";

    public BaseReactView<BaseState> mView;
    public BaseReactPresenter<BaseState> mPresenter;
    public String mKeywords;

    @Override
    public void componentWillMount(Object props) {
        mView = new BaseReactView<BaseState>() {
            @Override
            public View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent) {
                LinearLayout questions = new LinearLayout(runtimeContext.getContext());
                questions.setOrientation(LinearLayout.VERTICAL);
                return questions;
            }

            @Override
            public void render(View view, @NonNull BaseState state) {
            }
        };
        mPresenter = new BaseReactPresenter<BaseState>() {
            @Override
            public void start() {
            }
        };
        super.componentWillMount(props);
    }

    public void notifyKeywordsChanged(String keywords) {
        mKeywords = keywords;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    public Object getModelImpl() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
