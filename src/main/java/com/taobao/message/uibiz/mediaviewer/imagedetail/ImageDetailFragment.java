package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The image detail viewer as a fragment (the interactive detail page hosts it): it shows the
 * picture of the message in its arguments ("MEDIA_CHOOSE_ORI_MESSAGE": an image message's picture,
 * a video message's cover) and tells its host of a single tap.
 */
public class ImageDetailFragment extends Fragment {

    private IImageDetailControlListener mListener;

    public void setImageDetailChangeListener(IImageDetailControlListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TUrlImageView imageView = new TUrlImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bundle args = getArguments();
        Message message = args != null ? (Message) args.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE") : null;
        if (message != null) {
            if (message.getMsgType() == 102) {
                imageView.setImageUrl(new NewImageMsgBody(message.getOriginalData(), message.getLocalExt()).getUrl());
            } else if (message.getMsgType() == 105) {
                imageView.setImageUrl(new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt()).getPic());
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.handleEvent(new BubbleEvent<>(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH));
                }
            }
        });
        return imageView;
    }
}
