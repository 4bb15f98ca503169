/*
 * Renders a chat row for a text message that quotes another message: a header with the quoted
 * sender's name, the quoted text, the reply text and an optional quote button. The component
 * builds a TextMessagePresenter over its view model, then learns its parent message flow and the
 * screen width in componentWillMount. It then creates left or right row holders sized from that
 * width and fills them in showUI. Each of the two text views has its own MessageItemTextShower,
 * and when one finds URLs the row is refreshed through the parent at most once per shower for each
 * message. Clicking the quote button bubbles an "MPMEventQuote" event carrying the message.
 */
package com.taobao.message.chat.message.text;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@ExportComponent(name = QuoteTextMessageView.NAME, preload = true, register = true)
public class QuoteTextMessageView extends BizMessageView<QuoteText, QuoteTextMessageView.TextViewHolder> implements IMessageView{
    public static final String TAG = "QuoteTextMessageView";
    public static final String NAME = "component.message.flowItem.quoteText";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation is supplied; the presenter is the only MVP piece this
        // component exposes.
        return null;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    public TextMessagePresenter textMessagePresenter ;
    public BizMessageViewModel textMessageModel ;
    public MessageFlowContract.Interface messageFlow;
    public MessageViewHelper helper ;
    /**
     * The model from getModelImpl is handed to the presenter, so the data source and identifier
     * the presenter sets in setProps go into the same model this component holds.
     */
    public QuoteTextMessageView(){
        super();
        textMessageModel = getModelImpl();
        textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
        helper = new MessageViewHelper(this);
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The parent is stored here and returned by getParentComponent; TextMessagePresenter.start
        // and the URL refresh in showText both read it, so they rely on this having run first.
        messageFlow = (MessageFlowContract.Interface) getParent();
        textMessagePresenter.setProps(props, getRuntimeContext());
        // Example: on a screen 1080 pixels wide the container width is 1080 / 750 * 480 = 691.2,
        // truncated to 691.
        int width = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        LAYOUT_FULLSCREEN_WIDTH = width;
        // the quote container takes 480/750 of the screen width
        maxContainerWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1.0f / 750 * 480);
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }


    /**
     * Shower for the quoted text. When its asynchronous parse finishes, it redraws the single row
     * at the message's current index in the parent's list. It sends bubble events up through this
     * component's dispatch.
     */
    public final MessageItemTextShower mTextShower =
            new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
                @Override
                public void afterAsyncParseText(MessageVO msg) {

                    int position = ((MessageFlowContract.Interface)getParent()).getMessageVOList().indexOf(msg) ;
                    ((MessageFlowContract.Interface)getParent()).notifyItemRangeChanged(position, 1, null);
                }

                @Override
                public boolean dispatch(BubbleEvent<?> event){
                    return QuoteTextMessageView.this.dispatch(event);
                }
            });
    /**
     * Shower for the reply text and works like mTextShower; a separate instance per text view lets
     * the URL refresh guard in showText tell the two views apart.
     */
    public final MessageItemTextShower mTextShower2 =
            new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
                @Override
                public void afterAsyncParseText(MessageVO msg) {

                    int position = ((MessageFlowContract.Interface)getParent()).getMessageVOList().indexOf(msg) ;
                    ((MessageFlowContract.Interface)getParent()).notifyItemRangeChanged(position, 1, null);
                }

                @Override
                public boolean dispatch(BubbleEvent<?> event){
                    return QuoteTextMessageView.this.dispatch(event);
                }
            });
    /**
     * Both widths stay 0 until componentWillMount has run, so a holder created before then gets a
     * zero-width container.
     */
    public int maxContainerWidth ;
    public int LAYOUT_FULLSCREEN_WIDTH ;
    /**
     * Records which showers have already triggered a URL refresh for each message; weak keys let
     * an entry go once its MessageVO is no longer referenced elsewhere.
     */
    private final Map<MessageVO, Set<MessageItemTextShower>> mUrlRefreshed = new WeakHashMap<>();
    /**
     * One holder class serves both the left and the right layout, so both layouts must contain
     * every id looked up here.
     */
    public static final class TextViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public TextView title;
        public View verLine2;
        public TextView quoteV;
        public TextView textV;
        public TextView btQuote;
        public TextViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.q_container);
            title = itemView.findViewById(R.id.tv_quote_title);
            quoteV = itemView.findViewById(R.id.tv_quote_text);
            textV = itemView.findViewById(R.id.tv_chat_text);
            verLine2 = itemView.findViewById(R.id.ver_line2);
            btQuote = itemView.findViewById(R.id.bt_quote);
        }

    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {

        View view ;
        // mLeftLayoutType picks the left layout and every other view type gets the right one; both
        // get the same container width.
        if(viewType == mLeftLayoutType){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_quote_left, parent, false);
            view.findViewById(R.id.q_container).getLayoutParams().width = maxContainerWidth ;
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_quote_right, parent, false);
            view.findViewById(R.id.q_container).getLayoutParams().width = maxContainerWidth ;
        }

        return new TextViewHolder(view);
    }

    @Override
    public void onBindContentHolder(TextViewHolder holder, MessageVO<QuoteText> msg, int position) {
        holder.itemView.setTag(msg);
        holder.itemView.setTag(R.id.message_vo_position_tag,position);
        showUI(msg, holder, position);
        helper.initEventListener(holder.itemView);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Both showers are unmounted together, since each was created with this component and
        // calls back into it.
        if (mTextShower != null) {
            mTextShower.unmount();
        }
        if (mTextShower2 != null) {
            mTextShower2.unmount();
        }
    }

    private void showUI(final MessageVO<QuoteText> messageVO, TextViewHolder holder, int position) {
        holder.itemView.setTag(messageVO);

        // Either string may be empty; showText turns a null or empty value into an empty string.
        String quotedText = messageVO.content.quote.getCont();
        String text = messageVO.content.text.text;
        Message originMessage = (Message) messageVO.originMessage;
        Object quoteDisplayName = originMessage.getLocalExt().get("quoteSenderDisplayName");
        // The title first uses the name already on the view object. Next it uses the name
        // TextMessageConverter caches in the message's localExt under "quoteSenderDisplayName".
        // Otherwise it falls back to an empty title, so a recycled row does not keep a previous
        // sender.
        if(!TextUtils.isEmpty(messageVO.quoteMsgDisplayName)){
            holder.title.setText(messageVO.quoteMsgDisplayName);
        }else {
            if (quoteDisplayName instanceof String) {
                MessageLog.e("quote", "quoteDisplayName avaliable");
                holder.title.setText((String) quoteDisplayName);
            } else {
                MessageLog.e("quote", "messageVO.quoteMsgDisplayName is empty");
                holder.title.setText("");
            }
        }

        // A new listener is set on each bind, so the event carries the message currently shown in
        // this row rather than one from an earlier bind.
        holder.btQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent bubbleEvent = new BubbleEvent("MPMEventQuote");
                bubbleEvent.object = messageVO ;
                dispatch(bubbleEvent);
            }
        });

        showText(mTextShower, quotedText, holder.quoteV, messageVO, holder, position);
        showText(mTextShower2, text, holder.textV, messageVO, holder, position);
        // The button and its divider show only when the content allows quoting and the business
        // config "disableQuote" is "0", which is also its default when unset; any other value
        // hides both.
        if(messageVO.content.canQuote && (ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote","0")).equals("0")){
            holder.btQuote.setVisibility(View.VISIBLE);
            holder.verLine2.setVisibility(View.VISIBLE);
        }else{
            holder.btQuote.setVisibility(View.GONE);
            holder.verLine2.setVisibility(View.GONE);
        }

    }
    /**
     * Used for both text views; the shower argument decides which entry in mUrlRefreshed this call
     * checks and fills.
     */
    private void showText(MessageItemTextShower shower, String quotedText, TextView quoteV, MessageVO<QuoteText> messageVO, TextViewHolder holder, int position) {
        holder.itemView.setTag(messageVO);

        // Null or empty input becomes "" and other text is trimmed before expressions are
        // replaced, while the content description is built from the untrimmed input.
        String string = TextUtils.isEmpty(quotedText) ? "" : quotedText.trim();
        try{
            quoteV.setText(ExpressionTable.getExpressionStringWithCache(quoteV.getContext(), string));
            quoteV.setContentDescription(ExpressionTable.convertExpression(quotedText));
            // Span parsing works on a copy of the text as displayed, after expression replacement,
            // not on the raw string.
            SpannableString spannable = new SpannableString(quoteV.getText());
            // When URLs are found the row is refreshed once per shower on the main thread, at the
            // message's current position in the list.
            shower.getUrlsInTextContent(string,new DataCallback<List<String>>() {
                @Override
                public void onData(List<String> data) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Set<MessageItemTextShower> done = mUrlRefreshed.get(messageVO);
                            if (done == null) {
                                done = new HashSet<>();
                                mUrlRefreshed.put(messageVO, done);
                            }
                            // A refresh rebinds the row, which runs showText again and asks for
                            // URLs again; the set makes that second answer a no-op so the row is
                            // not refreshed over and over.
                            if (!done.add(shower)) {
                                return;
                            }
                            int current = messageFlow.getMessageVOList().indexOf(messageVO);
                            // The message may have left the list by the time this runs, in which
                            // case indexOf gives -1 and nothing is refreshed.
                            if (current >= 0) {
                                messageFlow.notifyItemRangeChanged(current, 1, null);
                            }
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {

                }
            });
            shower.parseSpans(spannable, holder.itemView, quoteV, messageVO);
        }catch (Exception e){
            MessageLog.e("QuoteTextMessageView", e.getMessage());
        }

    }
}
