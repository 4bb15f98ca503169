/*
 * Registers the basic card package with the chat message flow. It installs converters that turn
 * numbered message types into view objects, the rule that names each flow item, chat extensions,
 * resource preload processors and action parsers. injectDependencies wires up the converters, item
 * names and extensions. delayInit sets up action services for each card type under the current
 * identifier, then binds the default action parsers. initPreLoadProcessor maps message-type keys
 * to preload processors. All of this writes into shared singletons and static registries, and the
 * class keeps no state of its own.
 */
package com.taobao.message.chat.component.messageflow.view.extend;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.view.extend.compat.ChatUTFeature;
import com.taobao.message.chat.component.messageflow.view.extend.coupon.CouponMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.custom.CustomMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsFocusMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsImageProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.UrlGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialMessageSetConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialSystemMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialADCardMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialNotifyCardResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialOnePlusNMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.order.OrderMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DXCompatAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.WeexMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.EventNode;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Mtop;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Multiaction;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.TB;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UIWidget;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UT;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Video;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Weex;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.h5;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2pconversation;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2sconversation;
import com.taobao.message.chat.message.image.ImageAndVideoMessageResProcessor;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;

import java.util.Arrays;

@ModuleTag(name = "com.taobao.message.ui.precompile.BasicCardPkg")
public class BasicCardPkgModule {

    /**
     * Reads the identifier once and uses it for all three card types, so every service registered
     * here is keyed by the same identifier. Default action parsers are bound afterwards. Both
     * steps check for existing entries before adding, so a repeated call keeps the services and
     * parsers already in place, apart from p2pconversation.
     */
    public static void delayInit(){
        String identifier = TaoIdentifierProvider.getIdentifier();
        initDynamicCard(identifier, "im_cc");
        initDynamicCard(identifier, "im_bc");
        initDynamicCard(identifier, "imba");
        initDefaultActionRule();
    }


    /**
     * Runs the export register first, then the converter and item-name registration in
     * registerMessage, then adds the UT and span-click chat extensions to the global facade. Each
     * call creates new extension instances.
     */
    public static void injectDependencies() {
        BasicCardPkgExportCRegister.register();
        registerMessage();
        GlobalCustomFacade.getInstance().addChatExtension(new ChatUTFeature());
        GlobalCustomFacade.getInstance().addChatExtension(new WxActionSpanClickFeature());
    }

    @Deprecated
    public static void initDefaultActionRule(){
        if(!ActionRuleManager.getInstance().containsAction("p2sconversation")){
            ActionRuleManager.getInstance().bindActionParser("p2sconversation", new p2sconversation());
        }
        // p2pconversation is always rebound, without checking for an existing parser
        ActionRuleManager.getInstance().bindActionParser("p2pconversation", new p2pconversation());

        if (!ActionRuleManager.getInstance().containsAction("multiaction")){
            ActionRuleManager.getInstance().bindActionParser("multiaction", new Multiaction());
        }
        if (!ActionRuleManager.getInstance().containsAction("uiwidget")){
            ActionRuleManager.getInstance().bindActionParser("uiwidget", new UIWidget());
        }
        if (!ActionRuleManager.getInstance().containsAction("ut")){
            ActionRuleManager.getInstance().bindActionParser("ut", new UT());
        }
        if (!ActionRuleManager.getInstance().containsAction("weex")){
            ActionRuleManager.getInstance().bindActionParser("weex", new Weex());
        }
        if (!ActionRuleManager.getInstance().containsAction("mtop")){
            ActionRuleManager.getInstance().bindActionParser("mtop", new Mtop());
        }
        if (!ActionRuleManager.getInstance().containsAction("video")){
            ActionRuleManager.getInstance().bindActionParser("video", new Video());
        }
        if (!ActionRuleManager.getInstance().containsAction("tb")){
            ActionRuleManager.getInstance().bindActionParser("tb", new TB());
        }

        if (!ActionRuleManager.getInstance().containsAction("h5")){
            ActionRuleManager.getInstance().bindActionParser("h5", new h5());
        }
        if (!ActionRuleManager.getInstance().containsAction("eventNode")){
            ActionRuleManager.getInstance().bindActionParser("eventNode", new EventNode());
        }
    }

    @Deprecated
    public static void initDynamicCard(String identifier, String cardType){
        // Looks up an action service already registered for this identifier and card type pair.
        // Only when that lookup returns null is a new WXActionService built with the same pair and
        // registered, so this method never replaces an existing one. For example, calling
        // delayInit twice registers the "im_cc" service only once.
        IWXActionService iwxActionService = DelayInitContainer.getInstance().getWithoutInit(IWXActionService.class, identifier, cardType);
        if(iwxActionService == null){
            DelayInitContainer.getInstance().register(IWXActionService.class, identifier, cardType, new WXActionService(identifier, cardType));
        }
    }

    /**
     * Keys are message-type strings, so numeric types are turned into text first:
     * String.valueOf(65) gives "65", the same form as literal keys such as "21012". One processor
     * instance is shared wherever several keys need the same handling: the image-and-video
     * processor serves "65" and "64", and the share-goods processor serves "111" and "101".
     */
    public static void initPreLoadProcessor(){
        ImageAndVideoMessageResProcessor imageAndVideoMessageResProcessor = new ImageAndVideoMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(65));
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(64));

        OfficialNotifyCardResProcessor officialNotifyCardResProcessor = new OfficialNotifyCardResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(officialNotifyCardResProcessor, "21012");
        //广告卡片
        OfficialADCardMessageResProcessor officialADCardMessageResProcessor = new OfficialADCardMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(officialADCardMessageResProcessor, "20");

        OfficialOnePlusNMessageResProcessor officialOnePlusNMessageResProcessor = new OfficialOnePlusNMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(officialOnePlusNMessageResProcessor, "7");

        // 商品图片预加载processor
        ShareGoodsImageProcessor shareGoodsImageProcessor = new ShareGoodsImageProcessor();
        MessageResProcessorManager.getInstance().putProcessor(shareGoodsImageProcessor, "111");
        MessageResProcessorManager.getInstance().putProcessor(shareGoodsImageProcessor, "101");
    }

    /**
     * Binds message-type numbers to converters in MessageViewConverter and installs the listener
     * that names flow items. Type 101 gets a list of three converters, in the order URL goods,
     * order, text. Types 110 and 141 each get a separate WeexMessageConverter. The fifteen
     * official-set types below all share a single OfficialMessageSetConverter instance.
     */
    public static void registerMessage() {
        MessageViewConverter.configMessage(115, new CouponMessageConvert());
        MessageViewConverter.configMessage(109, new CustomMessageConverter());
        MessageViewConverter.configMessage(129, new DynamicMessageConverter());
        MessageViewConverter.configMessage(111, new ShareGoodsMessageConverter());
        MessageViewConverter.configMessage(118, new GoodsFocusMessageConverter());
        //商品 + 订单 + 单文本
        MessageViewConverter.configMessage(101, Arrays.<ITypeMessageConverter>asList(new UrlGoodsMessageConverter(), new OrderMessageConverter(),new TextMessageConverter()));
        //系统公告
        MessageViewConverter.configMessage(12, new OfficialSystemMessageConverter());
        //官方消息集合
        OfficialMessageSetConverter officialMessageSetConverter = new OfficialMessageSetConverter();
        MessageViewConverter.configMessage(2, officialMessageSetConverter);
        MessageViewConverter.configMessage(3, officialMessageSetConverter);
        MessageViewConverter.configMessage(7, officialMessageSetConverter);
        MessageViewConverter.configMessage(4, officialMessageSetConverter);
        MessageViewConverter.configMessage(31, officialMessageSetConverter);
        MessageViewConverter.configMessage(32, officialMessageSetConverter);
        MessageViewConverter.configMessage(33, officialMessageSetConverter);
        MessageViewConverter.configMessage(21012, officialMessageSetConverter);
        MessageViewConverter.configMessage(20001, officialMessageSetConverter);
        MessageViewConverter.configMessage(20, officialMessageSetConverter);
        MessageViewConverter.configMessage(66, officialMessageSetConverter);
        MessageViewConverter.configMessage(67, officialMessageSetConverter);
        MessageViewConverter.configMessage(1, officialMessageSetConverter);
        MessageViewConverter.configMessage(65, officialMessageSetConverter);
        MessageViewConverter.configMessage(64, officialMessageSetConverter);



        //模板级消息
        MessageViewConverter.configMessage(503, new TemplateMessageConverter());
        MessageViewConverter.configMessage(110, new WeexMessageConverter());
        MessageViewConverter.configMessage(141, new WeexMessageConverter());

        // Registered through addAdvConverter rather than against a message type, so it is not tied
        // to any one type number.
        MessageViewConverter.addAdvConverter(new DXCompatAdvMessageConvert());
        //component mapping to provide message flow item name for framework
        ComponentMapping.configComponentMapping(new IGetItemNameListener() {
            @Override
            public String getItemName(MessageVO messageVO) {

                if(messageVO.msgType == 111){
                    return "component.message.flowItem.sepC1";
                } else if(messageVO.msgType == 129){
                    return "component.message.flowItem.dynamic";
                } else if(messageVO.msgType == 503){
                    return "component.message.flowItem.template";
                } else if(messageVO.msgType == 118){
                    return "component.message.flowItem.goods";
                } else if(messageVO.msgType == 115){
                    return "component.message.flowItem.sepB1";
                } else if(messageVO.msgType == 114){
                    return "component.message.flowItem.sepA1";
                }else if(messageVO.msgType == 120){
                    return "component.message.flowItem.sepB2";
                }else if(messageVO.content instanceof MergeForward){
                    return "component.message.flowItem.mergeForwardMessage";
                } else if (messageVO.msgType == 109) {
                    if (messageVO.content instanceof VideoVoiceChatHint) {
                        VideoVoiceChatHint chatHint = (VideoVoiceChatHint) messageVO.content;
                        // The content's custom ext type selects the name. A hint with ext type 101
                        // resolves to "component.message.flowItem.videohint". An ext type missing
                        // from CustomMsgHandler's name table yields the degrade name and a degrade
                        // log.
                        return CustomMsgHandler.getItemName(messageVO,chatHint.getCustomMsgExtType());
                    } else if (messageVO.content instanceof  LastViewHint) {
                        LastViewHint lastViewHint = (LastViewHint) messageVO.content;
                        return CustomMsgHandler.getItemName(messageVO,lastViewHint.getCustomMsgExtType());
                    }
                }

                // Null means this listener gives no name for the message.
                return null;
            }
        });
    }
}
