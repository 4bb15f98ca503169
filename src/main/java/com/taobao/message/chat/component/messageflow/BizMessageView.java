/*
 * Base view for message bubbles that marks messages read as they bind and folds tall bubbles
 * behind a load-more bar. On mount it records the parent flow, reads a per-bizType fold ratio from
 * a config JSON dictionary, and passes the data source and identifier to the lazily created model.
 * Each bind first asks the model to mark the message read; unless the config switch closes
 * folding, it then caps the content view's height. A message's expandStatus drives folding: 0 is
 * undecided, 1 expanded, 2 folded. Expanded message IDs are kept in expandMsgIds so that rebinding
 * keeps those messages open.
 */
package com.taobao.message.chat.component.messageflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BizMessageView<Content, VH extends RecyclerView.ViewHolder> extends MessageView<Content, VH> implements IMessageView {

    public BizMessageViewModel messageViewModel;

    /**
     * The message flow this view is shown in (its parent), set when it mounts.
     */
    public MessageFlowContract.Interface messageFlow;

    /**
     * When false, onBindViewHolder skips markReadRemote; setMarkReadAuto toggles it.
     */
    public boolean autoMarkRead = true;

    //业务方场景允许折叠的高度比例
    public double rate;
    /**
     * Parsed in componentWillMount; if the string is empty, the rate set in the constructor stays
     * in use.
     */
    public String rateDictStr;
    //为 true 时不做折叠处理
    public boolean close;
    //used for recover
    public Set<String> expandMsgIds = new HashSet<String>();

    public BizMessageView() {
        // Folding is turned off only when the config value validNoticeOpenShowMore is exactly "0";
        // the default "1" leaves it on.
        this.close = "0".equals(ConfigCenterManager.getBusinessConfig("validNoticeOpenShowMore", "1"));
        this.rate = 0.875;
        // Ratios in the dictionary are stored per bizType in ten-thousandths, so 8750 means 0.875
        // of the flow height.
        this.rateDictStr = ConfigCenterManager.getBusinessConfig("foldShowMsgFlowHeightRatioBizTypeDict", "{\"20000\":8750}");
    }

    @Override
    public void setMarkReadAuto(boolean status) {
        this.autoMarkRead = status;
    }


    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if (getParent() instanceof MessageFlowContract.Interface) {
            this.messageFlow = (MessageFlowContract.Interface) getParent();
        }
        if (!TextUtils.isEmpty(this.rateDictStr)) {
            // A parse failure is logged and leaves this map empty, so both lookups below miss and
            // the default ratio is used.
            Map<String, Object> map = new HashMap<String, Object>(0);
            try {
                JSONObject ratioRateDict = JSON.parseObject(this.rateDictStr);
                map = ratioRateDict.getInnerMap();
            } catch (Exception e) {
                MessageLog.e(e.toString());
            }
            // Lookup order is the exact bizType, then the degrade bizType from PageConfigManager,
            // then 8750.
            int ratio = ValueUtil.getInteger(map, String.valueOf(props.getBizType()), -1);
            if (ratio == -1) {
                //降级场景
                ratio = ValueUtil.getInteger(map, String.valueOf(PageConfigManager.getDegradeBizType(props.getBizType())), -1);
            }
            if (ratio == -1) {
                ratio = 8750;
            }
            // 8750 becomes 0.875; the 0.875 set in the constructor is replaced whenever the
            // dictionary string is non-empty.
            this.rate = ratio / 10000.0;
        }
        // The model needs source and identifier before its first markReadRemote, which uses both
        // to find the data service.
        getModelImpl().setDataSource(ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        getModelImpl().setIdentifier(getRuntimeContext().getIdentifier());
    }

    @Nullable
    @Override
    public BizMessageViewModel getModelImpl() {
        // Created on the first call and reused afterwards, so the values set in componentWillMount
        // stay on the instance that later binds use.
        if (messageViewModel == null) {
            messageViewModel = new BizMessageViewModel();
        }
        return messageViewModel;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO content, int position) {
        super.onBindViewHolder(holder, content, position);
        // Marking read comes before the fold checks, so it still runs when folding is closed or
        // the holder is not a BaseMessageViewHolder.
        if (autoMarkRead) {
            getModelImpl().markReadRemote(content);
        }
        if (close) {
            return;
        }
        //判断是否需要折叠
        if (!(holder instanceof BaseMessageViewHolder)) {
            return;
        }
        RelativeLayout innerView = ((BaseMessageViewHolder)holder).getContentView();
        if (innerView == null) {
            return;
        }
        Message message = (Message) content.originMessage;
        if (message.getCode() != null) {
            // Restores the expanded state from expandMsgIds even if expandStatus on this MessageVO
            // is not 1.
            if (this.expandMsgIds.contains(message.getCode().getMessageId())) {
                content.expandStatus = 1;
            }
        }

        if (1 != content.expandStatus) {
            //ExpandStatus为EXPAND的，不需要计算后面的高度
            innerView.measure(0, 0);
            int height = innerView.getMeasuredHeight();
            int maxHeight = -1;
            Map localExt = message.getExt();
            if (!CollectionUtil.isEmpty(localExt) && localExt.containsKey("showHeightAfterFolded")) {
                int foldedHeight = ValueUtil.getInteger(localExt, "showHeightAfterFolded");
                // A positive showHeightAfterFolded in the message ext takes precedence over the
                // ratio; a value of zero or less is ignored.
                if (foldedHeight > 0) {
                    maxHeight = Math.round(CompatWXViewUtil.getRealPxByWidth(foldedHeight));
                }
            }
            if (maxHeight == -1 && this.getParent() != null && this.getParent().getUIView() != null) {
                //都是没有更多分支，配置设置的折叠后的展示屏幕高度比
                if (2 == content.expandStatus || (content.expandStatus == 0 && height > this.getParent().getUIView().getHeight() * this.rate)) {
                    maxHeight = (int)Math.round(this.getParent().getUIView().getHeight() * this.rate);
                }
            }
            if (maxHeight == -1) {
                maxHeight = height;
            }

            // Folds a message that is already folded, or an undecided one taller than its cap. A
            // cap from the ext folds whenever the natural height exceeds it.
            if (2 == content.expandStatus||(content.expandStatus == 0 && maxHeight < height)) {
                //auto
                View more = innerView.findViewById(R.id.ll_loadmore);
                TUrlImageView moreImg = innerView.findViewById(R.id.iv_loadmore);
                if (more == null ||moreImg == null) {
                    //layout 不一致
                    content.expandStatus = 1;
                    if (message.getCode() != null) {
                        this.expandMsgIds.add(message.getCode().getMessageId());
                    }
                } else {
                    // The bar is raised above the content and stretched to the measured width, and
                    // the content view is clipped to maxHeight.
                    more.bringToFront();
                    more.getLayoutParams().width = innerView.getMeasuredWidth();
                    innerView.getLayoutParams().height = maxHeight;
                    innerView.requestLayout();
                    if (content.msgType == 101 && NewMessageExtUtil.getDirection(message) == NewMessageExtUtil.Direction.SEND.getValue()) {
                        //自己发送的该类型消息，更多背景是黄色的底部圆角
                        more.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_yellow));
                    } else {
                        more.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_white));
                    }

                    moreImg.setImageUrl(Env.getApplication().getResources().getString(R.string.item_expand_more_url));
                    more.setVisibility(View.VISIBLE);
                    // Tapping restores WRAP_CONTENT, hides the bar, records the ID and dispatches
                    // a moreClick event carrying the MessageVO.
                    more.setOnClickListener(v -> {
                        innerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        innerView.requestLayout();
                        more.setVisibility(View.GONE);
                        content.expandStatus = 1;
                        if (message.getCode() != null) {
                            this.expandMsgIds.add(message.getCode().getMessageId());
                        }
                        this.dispatch(new BubbleEvent(("event.message.msgflow.moreClick"), content));
                    });
                    // With status 2, later binds fold this message to the cap without comparing
                    // heights again. A moreShow event is dispatched each time the bar is set up.
                    content.expandStatus = 2;
                    this.dispatch(new BubbleEvent("event.message.msgflow.moreShow", content));
                }
            } else {
                // An undecided message that fits is marked expanded, which also clears a fixed
                // height and bar left by an earlier folded bind of the same view.
                if (content.expandStatus == 0) {
                    //expand
                    if (innerView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        innerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        innerView.requestLayout();
                        View v0 = innerView.findViewById(R.id.ll_loadmore);
                        if (v0 != null) {
                            v0.setVisibility(View.GONE);
                        }
                    }
                    content.expandStatus = 1;
                }

            }
        }
        // A view reused from a folded bubble keeps its fixed height and visible bar, so both are
        // reset for any expanded message.
        if (1==content.expandStatus && innerView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            //restore
            innerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            innerView.requestLayout();
            View v = innerView.findViewById(R.id.ll_loadmore);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

}
