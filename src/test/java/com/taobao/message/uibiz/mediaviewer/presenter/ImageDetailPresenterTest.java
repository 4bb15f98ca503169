package com.taobao.message.uibiz.mediaviewer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.model.ImageDetailModel;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailPresenterTest {

    private static class RecordingView extends AbImageDetailView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageItem> data;
        int index = -1;
        int singleTouches;

        @Override public Activity getActivity() { return activity; }
        @Override public void setData(List<ImageItem> list) { data = list; }
        @Override public void notifyDataSetChanged() { }
        @Override public void setIndex(int index) { this.index = index; }
        @Override public void onSingleTouch() { singleTouches++; }
    }

    private static Message message(String id, int type, String url) {
        Message message = new Message();
        message.setCode(new MsgCode(id, id));
        message.setMsgType(type);
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        message.setOriginalData(data);
        message.setLocalExt(new HashMap<String, Object>());
        return message;
    }

    private static ImageDetailPresenter presenter(RecordingView view, ImageDetailContract.Props props) {
        return new ImageDetailPresenter(new ImageDetailModel(props, null), view, "id", "im_cc", 0, null);
    }

    @Test
    public void startShowsTheGivenImageMessagesOpenAtTheChosenOne() {
        ImageDetailContract.Props props = new ImageDetailContract.Props();
        props.type = 4;
        Message first = message("m1", 102, "https://img.example/1.jpg");
        Message second = message("m2", 102, "https://img.example/2.jpg");
        // a text message before the images does not shift the chosen one's index
        props.messageList = Arrays.asList(message("m0", 101, null), first, second, message("m3", 101, null));
        props.messageCode = second.getCode();
        RecordingView view = new RecordingView();

        presenter(view, props).start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, view.data.size());
        assertTrue(view.data.get(1) instanceof FullImageItem);
        assertEquals("https://img.example/2.jpg", view.data.get(1).getImagePath());
        assertSame(second, view.data.get(1).getExt().get("message"));
        assertEquals(1, view.index);
    }

    @Test
    public void aTapOnAStoppedVideoIsASingleTouchOfTheViewer() {
        RecordingView view = new RecordingView();
        ImageDetailPresenter presenter = presenter(view, new ImageDetailContract.Props());
        final List<String> calls = new ArrayList<>();
        AbImageDetailView.IVideoPageView page = new AbImageDetailView.IVideoPageView() {
            @Override public String getVideoLocalPath() { return null; }
            @Override public boolean IsShowingMediaController() { return false; }
            @Override public boolean isPlaying() { return false; }
            @Override public void showMediaController() { calls.add("show"); }
            @Override public void hideMediaController() { calls.add("hide"); }
        };

        assertTrue(presenter.handleEvent(new BubbleEvent<>(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_CLICK, page)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.singleTouches);
        assertTrue(calls.isEmpty());
    }
}
