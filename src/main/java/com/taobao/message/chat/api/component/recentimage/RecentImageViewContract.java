package com.taobao.message.chat.api.component.recentimage;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The recent-image hint of a chat page: it offers the photo just taken to be sent in the
 * conversation.
 */
public interface RecentImageViewContract {

    class Props {
        public int bizType;
        public String ccode;
    }

    class State extends BaseState {
        public String imagePath;
    }

    interface IRecentImage extends IComponentized<Props> {
        void checkRecentImage();

        void hidePopupPhotoWindow();
    }
}
