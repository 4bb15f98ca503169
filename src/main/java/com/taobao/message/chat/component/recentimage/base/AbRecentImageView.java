package com.taobao.message.chat.component.recentimage.base;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.container.common.mvp.BaseReactView;

/**
 * View of the recent-image entry: it shows the newest image as a popup and hides it again.
 */
public abstract class AbRecentImageView extends BaseReactView<RecentImageViewContract.State> {

    public abstract void hidePopupPhotoWindow();
}
