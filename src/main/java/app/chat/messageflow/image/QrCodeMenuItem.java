package app.chat.messageflow.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import app.chat.launcher.ImChatService;
import app.scan.result.ScanResultLauncher;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The long-press menu's "recognise the QR code in the image" item of an image message: the image
 * is decoded (ImChatService.traceImageUrl) and a code it gives opens the app's scan result page.
 */
@ExportComponent(name = "component.message.menuitem.lstqrcode", register = true)
public class QrCodeMenuItem extends AbsMessageMenuPlugin {

    /**
     * Next to the forward item's 1010.
     */
    public static final int ITEM_ID = 1011;

    @Override
    @NonNull
    public String getName() {
        return "component.message.menuitem.lstqrcode";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name) && ITEM_ID == event.intArg0) {
            recognize((MessageVO) event.object);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        item.itemId = ITEM_ID;
        item.itemName = "识别图中二维码";
        return item;
    }

    /**
     * Offered on image messages that carry an image url.
     */
    @Override
    public boolean check(MessageVO message) {
        return !TextUtils.isEmpty(ImChatService.getInstance().getImageUrl(message));
    }

    public final void recognize(MessageVO message) {
        String url = ImChatService.getInstance().getImageUrl(message);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = getRuntimeContext().getContext();
        ImChatService.ImNavigator navigator = ImChatService.getInstance().getNavigator();
        if (navigator != null) {
            navigator.openChatWithData(context, "QRCODE_REG", null, message);
        }
        ImChatService.getInstance().traceImageUrl(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String code) {
                        // An image without a code gives nothing to open.
                        if (!TextUtils.isEmpty(code)) {
                            ScanResultLauncher.launch(context, code);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
