/*
 * Registers the recent-image chat component and wires its view and presenter together.
 * componentWillMount creates a RecentImageView and a RecentImagePresenter. The presenter is bound
 * to the conversation's bizType, ccode, runtime identifier and data source type, and the getters
 * hand both objects to BaseComponent. checkRecentImage goes to the presenter, which looks up the
 * newest gallery image and pushes state that the view renders as a popup. hidePopupPhotoWindow
 * goes straight to the view. No model is used, so getModelImpl returns null.
 */
package com.taobao.message.chat.component.recentimage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.component.recentimage.presenter.AbRecentImagePresenter;
import com.taobao.message.chat.component.recentimage.presenter.RecentImagePresenter;
import com.taobao.message.chat.component.recentimage.view.RecentImageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;

/**
 * Exported under NAME, the same string getName returns.
 */
@ExportComponent(name = RecentImageComponent.NAME, preload = true)
public class RecentImageComponent extends BaseComponent<RecentImageViewContract.Props, RecentImageViewContract.State, AbRecentImageView, AbRecentImagePresenter, Object> implements RecentImageViewContract.IRecentImage {

    public static final String TAG = "RecentImageComponent";
    public static final String NAME = "component.message.chat.recentImage";

    /**
     * Both fields stay null until componentWillMount runs. checkRecentImage depends on the
     * presenter already being set, while hidePopupPhotoWindow does nothing if the view is missing.
     */
    public AbRecentImageView abRecentImageView;
    public AbRecentImagePresenter abRecentImagePresenter;

    @Override
    public void checkRecentImage() {
        abRecentImagePresenter.checkRecentImage();
    }

    @Override
    public void hidePopupPhotoWindow() {
        if(abRecentImageView != null){
            abRecentImageView.hidePopupPhotoWindow();
        }
    }

    @Override
    public void componentWillMount(RecentImageViewContract.Props props) {
        // The view is created first because the presenter constructor keeps it as the target it
        // asks to hide the popup. super.componentWillMount is called only after both exist, so the
        // getters already return them.
        abRecentImageView = new RecentImageView();
        abRecentImagePresenter = new RecentImagePresenter(abRecentImageView, props.bizType, props.ccode,
            getRuntimeContext().getIdentifier(),
            ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    public AbRecentImagePresenter getPresenterImpl() {
        return abRecentImagePresenter;
    }

    @Nullable
    @Override
    public AbRecentImageView getViewImpl() {
        return abRecentImageView;
    }

    @Nullable
    @Override
    public Object getModelImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
