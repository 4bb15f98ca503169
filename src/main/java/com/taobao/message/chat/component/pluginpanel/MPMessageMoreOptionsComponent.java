package com.taobao.message.chat.component.pluginpanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The more-options menu of a chat's messages: a bar at the bottom of the chat
 * (MessageFlowWithInputOpenView.addMessageMoreOptionMenu) that takes the input bar's place while
 * it shows. No line of the program names its options, so the bar holds none.
 */
public class MPMessageMoreOptionsComponent extends BaseComponent<Object, BaseState,
        MPMessageMoreOptionsComponent.MoreOptionsView, BaseReactPresenter<BaseState>, Object> {

    public static final String NAME = MPMessageMoreOptionsComponent.class.getName();

    public MoreOptionsView mMoreOptionsView;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    public MoreOptionsView getViewImpl() {
        if (mMoreOptionsView == null) {
            mMoreOptionsView = new MoreOptionsView();
        }
        return mMoreOptionsView;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    public Object getModelImpl() {
        return null;
    }

    /** The menu's bar: a row in the input bar's colour. */
    public static class MoreOptionsView extends BaseReactView<BaseState> {

        @Override
        public View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parent) {
            LinearLayout bar = new LinearLayout(runtimeContext.getContext());
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setBackgroundColor(ContextCompat.getColor(runtimeContext.getContext(), R.color.mp_chat_input_bar_bg));
            return bar;
        }

        @Override
        public void render(View view, @NonNull BaseState state) {
        }
    }
}
