package com.taobao.message.uibiz.chat.selfhelpmenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.selfhelpmenu.view.MPInputMenuView;

/**
 * The BC chat's self-help menu above the input: MPInputMenuView renders the menu's state, and a
 * menu click goes up the chat as "MPMEventSelfHelpItemClick".
 */
public class MPInputMenuComponent extends BaseComponent<Object, MPInputMenuState, MPInputMenuView, BaseReactPresenter<MPInputMenuState>, Object> {

    public static final String NAME = "MPInputMenuComponent";

    public MPInputMenuView mView;
    public BaseReactPresenter<MPInputMenuState> mPresenter;

    @Override
    public void componentWillMount(Object props) {
        mView = new MPInputMenuView();
        mPresenter = new BaseReactPresenter<MPInputMenuState>() {
            @Override
            public void start() {
            }
        };
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    public MPInputMenuView getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    public BaseReactPresenter<MPInputMenuState> getPresenterImpl() {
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
