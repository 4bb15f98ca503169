/*
 * Wires short-video capture into the chat input: a "shortvideo" bubble event opens the recorder,
 * and the matching activity result is turned into a media item, size-checked and sent.
 * componentWillMount has to run first, because it fills in the activity, size limits, data source
 * and message sender that handleEvent and onReceive use. The request code is shared with
 * ShortVideoKitProcesser, which both launches the recorder and parses its result Intent.
 */
package com.taobao.message.chat.message.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.message.video.util.ShortVideoKitProcesser;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.ui.biz.mediapick.view.MediaChecker;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.Arrays;

@ExportExtension
public class VideoSendFeature extends ComponentExtension<InputComponent> {

    public static final String NAME = "feature.message.chat.sendvideo";

    public static final String TAG = "VideoSendFeature";

    public Activity mActivity;

    /**
     * Both limits are in bytes and stay zero until componentWillMount reads them from the hosting
     * activity's intent.
     */
    public long maxVideoSize = 0;
    public long maxImageSize = 0;

    public String mDataSource;
    public String mIdentifier;
    public MessageSender mMessageSender;

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the "shortvideo" event is handled here; any other event goes to the base class.
        if (TextUtils.equals(event.name, "shortvideo")) {
            ShortVideoKitProcesser.showRecordShortVideo(mActivity, mComponent.getRuntimeContext().getIdentifier(), mDataSource);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        if (notifyEvent == null) {
            return;
        }
        // Only activity results go further; intArg0 carries the request code, which must equal the
        // one the recorder was launched with (18).
        if (!notifyEvent.name.equals("event.base.container.onActivityResult")) {
            return;
        }
        //视频录制回调
        if (ShortVideoKitProcesser.SHORT_VIDEO_CAPATURED_WITH_DATA == notifyEvent.intArg0) {
            // The result Intent sits under the "data" key of the event's map. A null Intent makes
            // the processor do nothing, so no callback fires.
            ShortVideoKitProcesser.dealWithShortVideoRecordResult((Intent) notifyEvent.data.get("data"),
                    mActivity, new DataCallback<ImageItem>() {
                        @Override
                        public void onData(ImageItem imageItem) {
                            // A new checker is built per item with the limits read at mount time,
                            // e.g. 10485760 bytes for images and 26214400 for video when the
                            // intent gives no extras.
                            MediaChecker checker = new MediaChecker(maxImageSize, maxVideoSize);
                            if (checker.check(mActivity, imageItem)) {
                                // The item is sent only if the checker accepts it; it goes out as
                                // a single-element list.
                                mMessageSender.sendImageAndVideo(Arrays.asList(imageItem), false);
                            }
                        }

                        // The processor shown calls onComplete right after onData, and it never
                        // calls onError: its failures are shown as toasts instead.
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String msg, Object data) {

                        }
                    });
        }
    }

    @Override
    public void componentWillMount(@NonNull InputComponent wxInputViewWrapper) {
        super.componentWillMount(wxInputViewWrapper);
        mActivity = wxInputViewWrapper.getRuntimeContext().getContext();
        // The defaults are 10 MiB and 25 MiB, used when the launching intent has no "MEDIA_MAX_*"
        // extras.
        maxImageSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_IMAGE_SIZE", 10 * 1024 * 1024);
        maxVideoSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_VIDEO_SIZE", (long) 25 * 1024 * 1024);
        // The numeric biz type is turned into a string for the lookup. The resulting
        // dataSourceType feeds both the recorder launch and the sender.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().
                getCvsBizTypeMapperProvider().
                getTypesFromBizTypeAllowDegrade(String.valueOf(wxInputViewWrapper.getProps().getBizType()));
        mIdentifier = wxInputViewWrapper.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        // One sender is built per mount from the same biz type, ccode, identifier and data source.
        mMessageSender = new MessageSender(wxInputViewWrapper.getProps().getBizType(), wxInputViewWrapper.getProps().getCcode(), mIdentifier,
                mDataSource);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

}
