/*
 * Holds the shared send path for the recent-image popup. handleEvent picks out the
 * EVENT_RECENT_IMAGE_CLICK event dispatched by the view. It turns the path in strArg0 into an
 * image message through a MessageSender built once from the conversation parameters. Subclasses
 * supply checkRecentImage, which finds the image to offer. Each branch of the send path ends by
 * asking the view to hide the popup.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.mediapick.view.MediaChecker;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近图片入口
 */
public abstract class AbRecentImagePresenter extends BaseReactPresenter<RecentImageViewContract.State> {

    public MessageSender mMessageSender;
    public AbRecentImageView mImageView;

    public AbRecentImagePresenter(AbRecentImageView abRecentImageView, int bizType, String ccode,
                                  String identity, String dataSource) {
        mImageView = abRecentImageView;
        mMessageSender = new MessageSender(bizType,ccode,identity, dataSource);
    }

    public abstract void checkRecentImage();

    /**
     * An empty path only hides the popup. Otherwise the same path serves as both thumbnail and
     * full image, and the item is prechecked. Only a passing item is sent, as a one-element list,
     * before the popup hides.
     */
    private void sendRencentImage(BubbleEvent<?> event){
        if (TextUtils.isEmpty(event.strArg0)) {
            mImageView.hidePopupPhotoWindow();
        } else {
            ImageItem imageItem = new ImageItem();
            imageItem.setThumbnailPath(event.strArg0);
            imageItem.setImagePath(event.strArg0);
            // Both limits are byte counts: 10 * 1024 * 1024 = 10485760 and 25 * 1024 * 1024 =
            // 26214400. A failing check hides the popup without sending anything.
            MediaChecker mediaChecker = new MediaChecker(10 * 1024 * 1024, 25 * 1024 * 1024);
            //选图时的图片合法性预检查
            if(!mediaChecker.check(Env.getApplication(), imageItem)){
                mImageView.hidePopupPhotoWindow();
                return;
            }
            List<ImageItem> arrayImagePath = new ArrayList<>();
            arrayImagePath.add(imageItem);
            mMessageSender.sendImageAndVideo(arrayImagePath, true);
            mImageView.hidePopupPhotoWindow();
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Returning true marks the click as handled here. Any other event name falls through to
        // the base presenter.
        if(TextUtils.equals(bubbleEvent.name, "EVENT_RECENT_IMAGE_CLICK")){
            sendRencentImage(bubbleEvent);
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }
}
