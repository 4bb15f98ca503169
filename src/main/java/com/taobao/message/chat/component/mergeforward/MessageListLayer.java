/*
 * Hosts a message flow component inside a full-size FrameLayout and adapts how it shows a message
 * list. On mount it looks up the flow component asynchronously and adds the component's view to
 * the container. It also looks up the header of the common base layer and sets the title from the
 * runtime param msgListTitle. The flow's props come from the same runtime params: target, bizType,
 * entityType and datasourceType. Long presses are consumed, and a click on an image bubble flagged
 * MergeForwardMessage opens a media viewer over the flow's image messages. onCreate must run
 * before mounting, since the mount callback adds views to the container it creates.
 */
package com.taobao.message.chat.component.mergeforward;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.media.RequestBuilder;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@ExportComponent(name="layer.message.list.chat", register = true, preload = true)
public class MessageListLayer extends BaseLayer {

    /**
     * Created in onCreate and stays empty until the component lookup emits and the flow view is
     * added.
     */
    public FrameLayout mContainer;
    /**
     * Holds both lookups made in componentWillMount, so componentWillUnmount can end them with one
     * dispose call.
     */
    public CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Null until the component lookup emits; handleEvent reads the current message list from it
     * when an image is clicked.
     */
    public MessageFlowComponent messageFlowOpenComponent;

    public static final String NAME = "layer.message.list.chat";



    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        mContainer = new FrameLayout(runtimeContext.getContext());
        mContainer.setBackgroundColor(runtimeContext.getContext().getResources().getColor(R.color.mp_chat_bg_color));
    }

    @Override
    public Object getChildProps(String componentName, @Nullable Object params) {
        if (TextUtils.equals(componentName, "component.message.chat.flow")) {
            MessageFlowContract.Props props = new MessageFlowContract.Props();
            props.setTarget((Target) getRuntimeContext().getParam().getSerializable("target"));
            props.setBizType(getRuntimeContext().getParam().getInt("bizType"));
            props.setEntityType(getRuntimeContext().getParam().getString("entityType"));
            props.setChannelType(getRuntimeContext().getParam().getString("datasourceType"));
            return props;
        }
        return null;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mContainer;
    }


    @Override
    public void componentWillMount(Object initProps) {
        super.componentWillMount(initProps);
        // Only an emitted value that is a MessageFlowComponent reaches the consumer; its view
        // fills the container with MATCH_PARENT in both directions.
        mDisposable.add(getRuntimeContext().getComponent("component.message.chat.flow", "DefaultMessageFlowComponent").ofType(MessageFlowComponent.class).subscribe(new Consumer<MessageFlowComponent>() {
            @Override
            public void accept(MessageFlowComponent component) throws Exception {
                messageFlowOpenComponent = component;
                assembleComponent(component);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mContainer.addView(messageFlowOpenComponent.getUIView(), layoutParams);
            }
        }));

        // The title is set only when the base layer exposes HeaderContract.Interface; it travels
        // as a text-type Attr and falls back to a built-in default when msgListTitle is absent.
        mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager()).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor layerTransactor) throws Exception {
                HeaderContract.Interface remoteInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                if (remoteInterface != null) {
                    DynamicViewVO receiverDynamicViewVO = new DynamicViewVO();
                    Attr attr = new Attr();
                    receiverDynamicViewVO.attr = attr;
                    attr.viewType = "text";
                    attr.viewValue = getRuntimeContext().getParam().getString("msgListTitle", "聊天记录");
                    // setTitle is posted to the activity's UI thread rather than run on whichever
                    // thread delivers the transactor.
                    getRuntimeContext().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            remoteInterface.setTitle(receiverDynamicViewVO);
                        }
                    });
                }
            }
        }));
    }



    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposing ends both subscriptions, so a lookup that has not emitted yet never touches
        // the container or the header.
        mDisposable.dispose();
    }


    @Override
    public boolean fullScreen(){
        return false;
    }


    /**
     * A click is handled here only when its MessageVO holds Image content and the origin message's
     * local ext has MergeForwardMessage set to true. Every other click, and every other event,
     * falls through to BaseLayer.
     */
    @Override
    public boolean handleEvent(BubbleEvent object) {
        if (TextUtils.equals(object.name, "MPMMIEventBubbleLongPress")) {
            return true;
        } else if (TextUtils.equals(object.name, "MPMMIEventBubbleClicked")) {
            Object vo = object.data.get("MPMMLMessageVO");
            if (vo instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) vo;
                if (messageVO.content instanceof Image) {
                    Message originMessage = (Message) messageVO.originMessage;
                    if (originMessage.getLocalExt() != null && originMessage.getLocalExt().get("MergeForwardMessage") != null && (Boolean) originMessage.getLocalExt().get("MergeForwardMessage")) {
                        // With no message code the viewer is not opened, but the click still
                        // counts as handled.
                        if (originMessage.getCode() != null) {
                            List<MessageVO> allMessage = messageFlowOpenComponent.getMessageVOList();
                            ArrayList<Message> images = new ArrayList<>();
                            // Collects the origin message of each Image entry in the flow, in list
                            // order, so the viewer can page through all the images.
                            for (MessageVO msg : allMessage) {
                                if (msg.content instanceof Image) {
                                    images.add((Message) msg.originMessage);
                                }
                            }
                            // The builder gets the clicked message as the original, together with
                            // its sender name, head URL and the collected image list.
                            RequestBuilder builder = new RequestBuilder(getRuntimeContext().getContext(), getRuntimeContext().getParam().getSerializable("target"), originMessage.getCode(), getRuntimeContext().getParam().getString("identifier"), getRuntimeContext().getParam().getString("datasourceType"), getRuntimeContext().getParam().getInt("bizType"), getRuntimeContext().getParam().getString("entityType"), 4, originMessage.getConversationCode()).setSenderName(messageVO.senderName).setOriMessage((Message) messageVO.originMessage).setHeadUrl(messageVO.headUrl).setMessageList(images).setPageName("Page_ChatInteract_Detail");
                            IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
                            mediaViewerService.startMediaViewerActivityForLocal(getRuntimeContext().getContext(), 1201, builder.build());
                        }
                        return true;
                    }
                }
            }
        }
        return super.handleEvent(object);
    }
}
