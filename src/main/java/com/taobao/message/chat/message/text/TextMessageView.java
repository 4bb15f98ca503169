/*
 * Renders text chat messages in a message-flow list. On each bind it turns the message text into a
 * spannable string and takes one of two paths. If the handler recognizes the URLs in the message's
 * ext, the handler builds a custom card view. Otherwise the text goes into the standard bubble
 * with clickable phone, URL and email spans. Span detection runs inline for text up to 100
 * characters, in an AsyncTask for longer text up to 1500, and is skipped above that. Async results
 * are cached by the text's string hash in shared sparse arrays, so later binds of the same text
 * reuse them. componentWillMount must run before holders are created or bound, because it sets
 * messageFlow, the handler and maxWidth.
 */
package com.taobao.message.chat.message.text;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard.RecognizeGoodsHandler;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/*
* 文本消息view
* */
@ExportComponent(
        register = true,
        name = TextMessageView.NAME,
        preload = true
)
public class TextMessageView extends BizMessageView<Text,TextMessageView.TextViewHolder> implements IMessageView {

    /**
     * Screen width in pixels, read in componentWillMount and used only to derive maxWidth.
     */
    public int LAYOUT_FULLSCREEN_WIDTH;
    public static final String TAG = "TextMessageView";
    public static final String NAME = "component.message.flowItem.text";
    public static final String EVENT_UNMOUNT = "event.chat.textview.unmount";
    /**
     * Receives every event that reaches onReceive, plus EVENT_UNMOUNT on unmount. It decides per
     * message whether the custom card path is taken. When still null at mount, it defaults to a
     * RecognizeGoodsHandler.
     */
    public ITextMessageViewHandler textMessageViewHandler;
    public MessageFlowContract.Interface messageFlow;
    public TextMessagePresenter textMessagePresenter;
    public BizMessageViewModel textMessageModel;
    public MessageViewHelper helper;
    /**
     * Width cap for the text bubble, 488/750 of the screen width; zero until componentWillMount
     * runs.
     */
    public int maxWidth;
    /**
     * Text longer than this whose hash is not yet cached is scanned off the main thread.
     */
    public static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * Text longer than this gets no phone, URL or email spans at all.
     */
    public static final int LENGTH_LIMIT = 1500;
    /**
     * key: pos in text string
     * value: LongClickableSpan
     */
    public SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();
    /**
     * URL spans keyed by start offset, so clearUrlSpan can find and remove those lying inside a
     * later email match.
     */
    public SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();
    /**
     * Pending parse tasks keyed by messageVO.hashCode(). Each entry is removed in onPostExecute;
     * any still left is cancelled on unmount.
     */
    public SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();
    /**
     * Hashes of text strings whose async parse has finished. Membership makes parseSpans reuse the
     * cached lists instead of scanning again. Texts parsed inline are never added here.
     */
    public Set<Integer> textParseSet = new HashSet<>();
    /**
     * This and the next two arrays are keyed by the same text hash and hold only non-empty lists.
     * A missing entry reads as null, which the dispose methods treat as nothing to apply.
     */
    public SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<>();
    public SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<>();
    public SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<>();
    /**
     * The presenter is built around the model from getModelImpl. The helper later wires event
     * listeners onto each bound item view.
     */
    public TextMessageView(){
        super();
        textMessageModel = getModelImpl();
        textMessagePresenter = new TextMessagePresenter(this,textMessageModel);
        helper = new MessageViewHelper(this);
    }


    @Override
    public boolean isSupportType(MessageVO messageVO) {
        //判断是否可以渲染合适这个类型的消息
        return  messageVO.content instanceof Text;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @androidx.annotation.Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @androidx.annotation.Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * Cancels every pending parse with interruption, so their onPostExecute will not run and will
     * not touch views after unmount. The handler is then told the component is unmounting.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if(parseTextTaskSparseArray.valueAt(i) != null)
                parseTextTaskSparseArray.valueAt(i).cancel(true);
        }
        if(textMessageViewHandler != null)
            textMessageViewHandler.onReceive(new NotifyEvent<Object>(EVENT_UNMOUNT));
        parseTextTaskSparseArray.clear();
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The base class handles the event first; the handler then sees the same event.
        super.onReceive(event);
        if(textMessageViewHandler != null)
            textMessageViewHandler.onReceive(event);
    }

    //   The MessageViewHandler pointer pointing to an instance implemented the ITextMessageViewHandler interface
    public void setTextMessageViewHandler(ITextMessageViewHandler textMessageViewHandler) {
        this.textMessageViewHandler = textMessageViewHandler;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The parent must implement MessageFlowContract.Interface, or this cast throws.
        // messageFlow is later used to notify rows once async parsing finishes.
        this.messageFlow = (MessageFlowContract.Interface)getParent();
        textMessagePresenter.setProps(props,getRuntimeContext());
        // goods links show as goods cards unless a business handed its own handler in
        if (textMessageViewHandler == null)
            setTextMessageViewHandler(new RecognizeGoodsHandler(getRuntimeContext().getContext(), props.getChannelType()));
        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px screen gives 1080 / 750 * 488 = 702.72, truncated to 702 px.
        maxWidth = (int)((LAYOUT_FULLSCREEN_WIDTH * 1.0f/750) * (488f));
    }

    @Override
    public void onBindContentHolder(final TextViewHolder holder, final MessageVO<Text> itemData, int position) {
        // The item view is tagged with the bound message. AsyncParseTextTask compares this tag by
        // identity to tell whether the row still shows its message. The position tag is read back
        // by the double-click handlers of the spans.
        holder.itemView.setTag(itemData);
        holder.itemView.setTag(R.id.message_vo_position_tag,position);
        showText(itemData,holder,position);
        helper.initEventListener(holder.itemView);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View rootView = null;
        // mLeftLayoutType selects the left layout; every other view type gets the right one. Both
        // layouts must contain the ids TextViewHolder looks up.
        if(viewType == mLeftLayoutType){
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_text_left,parent,false);
        }else{
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_text_right,parent,false);
        }
        TextViewHolder holder = new TextViewHolder(rootView);
        // maxWidth must already be set by componentWillMount, or the cap is zero.
        holder.textView.setMaxWidth(maxWidth);
        return holder;
    }

    /**
     * Shows the decoded text, then chooses between the handler's custom view and the standard
     * bubble. Every view it touches is reset on each call, because holders are recycled between
     * messages.
     */
    private void showText(final MessageVO<Text> itemData,final TextViewHolder holder,final int position){
        holder.itemView.setTag(itemData);
        Text textModel = itemData.content;
        String text = textModel.text;
        // Null or empty text becomes "", so the trim below cannot fail on null.
        if(TextUtils.isEmpty(text))
            text = "";
        text = text.trim();//去掉两边的换行
        try {
            holder.textView.setText(ExpressionTable.getExpressionStringWithCache(holder.textView.getContext(),text));//解析表情符
            // The content description is built from the untrimmed original text, not the trimmed
            // display string.
            holder.textView.setContentDescription(ExpressionTable.convertExpression(textModel.text));
            // Copies the text now in the TextView, so span offsets found later refer to the
            // converted text rather than to the raw message text.
            SpannableString spannableString = new SpannableString(holder.textView.getText());//原始会话内容
            List<String> urlList = NewMessageExtUtil.getUrlsInExt((Message) itemData.originMessage);
            boolean needRecognize = false;
            // Without a handler, needRecognize stays false and the standard bubble is used.
            if (textMessageViewHandler != null)
                needRecognize = textMessageViewHandler.needRecognize(urlList);
            if(needRecognize) {//需要特殊处理
                holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                        .getDrawable(R.drawable.mp_chat_item_card_msg_bg));
                holder.quoteLine.setVisibility(View.GONE);
                holder.quoteButton.setVisibility(View.GONE);
                holder.container.removeAllViews();
                View customView = textMessageViewHandler.getView(this, spannableString, urlList, itemData, messageFlow
                        , itemData.headType == 1);
                // A view can have only one parent, and addView throws if it already has one. So
                // the custom view's previous parent is emptied first.
                if (customView.getParent() instanceof ViewGroup) {
                    if (((ViewGroup) customView.getParent()).getChildCount() > 0)
                        ((ViewGroup) customView.getParent()).removeAllViews();
                }
                holder.container.addView(customView);
                // Text views inside the custom card get the same phone, URL and email spans as the
                // standard bubble.
                disposeTextViewInCustomView(holder, itemData, customView);
                holder.container.setPadding(0, 0, 0, 0);
            }else {
                // headType 1 picks the left bubble background; every other value picks the right
                // one.
                if(itemData.headType == 1){
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                            .getDrawable(R.drawable.mp_chat_item_text_left_bg));
                }else{
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                            .getDrawable(R.drawable.mp_chat_item_text_right_bg));
                }
                // A recycled holder may still hold a custom card from an earlier bind, so the
                // standard text container is put back explicitly.
                holder.container.removeAllViews();
                holder.container.addView(holder.standardTextContainer);
                parseSpans(spannableString,holder.itemView,holder.textView,itemData);
                checkShowQuoteButton(holder,itemData);
            }

        }catch (Exception e){
            MessageLog.e(TAG,"showText:" + Log.getStackTraceString(e));
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * The quote button shows only when the message allows quoting and the "disableQuote" business
     * config is "0", which is also its default when unset. Both branches set the container width,
     * because a recycled holder may carry the other state.
     */
    private void checkShowQuoteButton(final TextViewHolder holder, final MessageVO<Text> messageVO) {
        if(messageVO.content.canQuote) {
            String disable = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote","0");
            if(disable.equals("0")) {
                holder.quoteLine.setVisibility(View.VISIBLE);
                holder.quoteButton.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.standardTextContainer.getLayoutParams();
                // With the button shown, the text container is stretched to the full bubble width
                // so the button and line sit at its edge.
                layoutParams.width = maxWidth;
                holder.quoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The quoted message travels as the event object for parents to handle.
                        BubbleEvent event = new BubbleEvent<>("MPMEventQuote");
                        event.object = messageVO;
                        dispatch(event);
                    }
                });
                return;
            }
        }
        // No quote button: the container shrinks back to wrap its text.
        ViewGroup.LayoutParams layoutParams = holder.standardTextContainer.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        holder.quoteLine.setVisibility(View.GONE);
        holder.quoteButton.setVisibility(View.GONE);
    }

    /**
     * Holds the views found by id in either item layout; any id missing from a layout leaves its
     * field null.
     */
    public static final class TextViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public FrameLayout container;
        public RelativeLayout standardTextContainer;
        public TextView quoteButton;
        public View quoteLine;

        public TextViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_chat_text_container);
            standardTextContainer = (RelativeLayout) itemView.findViewById(R.id.fl_chat_standard_text_container);
            textView = (TextView)itemView.findViewById(R.id.tv_chat_text);
            quoteLine = itemView.findViewById(R.id.ver_line2);
            quoteButton = (TextView) itemView.findViewById(R.id.bt_quote);
        }
    }

    /**
     * One regex match: the matched text and its [start, end) offsets into the scanned string.
     */
    public static class Span {
        public int start;
        public int end;
        public String str;
        public Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }
    }

    /**
     * Scans long text for phone numbers, URLs and emails in the background, then applies spans on
     * the main thread. Spans are applied only if the row still shows the same message; the results
     * are cached either way. Weak references keep a pending task from holding recycled views
     * alive.
     */
    public class AsyncParseTextTask extends AsyncTask<SpannableString,Void,SpannableString>{
        public WeakReference<TextView> textViewWeakRef;
        public final MessageVO<Text> messageVO;
        public final WeakReference<View> itemViewWeakRef;
        public List<Span> phoneNumList;
        public List<Span> urlList;
        public List<Span> emailList;
        public AsyncParseTextTask(TextView textView,final MessageVO<Text> messageVO,View itemView){
            textViewWeakRef = new WeakReference<>(textView);
            this.messageVO = messageVO;
            this.itemViewWeakRef = new WeakReference<>(itemView);
        }

        @Override
        public SpannableString doInBackground(SpannableString... spannableStrings) {
            SpannableString spans = spannableStrings[0];
            phoneNumList = getPhoneSpanList(spans.toString());
            urlList = getUrlSpanList(spans.toString());
            emailList = getEmailSpanList(spans.toString());
            return spans;
        }

        @Override
        public void onPostExecute(SpannableString spans) {
            // This must match the key parseSpans used when it registered the task.
            int hash = messageVO.hashCode();
            parseTextTaskSparseArray.remove(hash);
            TextView textView = textViewWeakRef.get();
            if(textView != null) {
                View itemView = itemViewWeakRef.get();
                boolean stillBound = itemView != null && itemView.getTag() == messageVO;
                if(stillBound) {
                    // If the item view has been collected or now shows another message, spans are
                    // not applied here, but the result is still cached below for the next bind.
                    disposePhoneNum(phoneNumList, spans, messageVO, itemView);
                    disposeUrl(urlList, spans, messageVO, itemView);
                    disposeEmail(emailList,spans,messageVO,itemView);
                }
                // The cache key is the hash of the text string, the same one parseSpans computes.
                // The hash goes into textParseSet even when all three lists are empty, so the next
                // bind skips scanning.
                int spanHash = spans.toString().hashCode();
                textParseSet.add(spanHash);
                if(phoneNumList != null && phoneNumList.size() > 0) {
                    phoneSpanSparseArray.put(spanHash,phoneNumList);
                }
                if(emailList != null && emailList.size() > 0)
                    emailSpanSparseArray.put(spanHash,emailList);
                if(urlList != null && urlList.size() > 0) {
                    urlSpanSparseArray.put(spanHash,urlList);
                }
                if(stillBound) {
                    textView.setText(spans);
                    if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                        textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                    }
                    enableParentReceiveTouchEvent(textView);
                }
                // The row holding this message is refreshed. When spans were not applied here,
                // that rebind finds the hash in textParseSet and applies the cached spans
                // synchronously.
                int position = messageFlow.getMessageVOList().indexOf(messageVO);
                messageFlow.notifyItemRangeChanged(position,1,null);
            }

        }
    }

    //解析短信号码
    private List<Span> getPhoneSpanList(String spanableString){
        Matcher phoneMatcher = PatternsUtil.getPhonePattern().matcher(spanableString);
        // The map is cleared only on the main thread; from doInBackground it is left to disposePhoneNum.
        if (Looper.myLooper() == Looper.getMainLooper())
            phoneNumSpans.clear();
        List<Span> spanList = new ArrayList<>();
        while (phoneMatcher.find()){
            String clickContent = phoneMatcher.group();

            if(!TextUtils.isEmpty(clickContent) && clickContent.length() >= 7){
                int start = phoneMatcher.start();
                int end = phoneMatcher.end();
                spanList.add(new Span(clickContent,start,end));
            }
        }
        return spanList;
    }

    /**
     * Turns each phone match into a clickable span and records it by start offset in
     * phoneNumSpans. That map is emptied first, so it only ever holds the spans of the latest
     * text. A click dispatches a span-clicked event with text type 0 and the number. A long press
     * is forwarded to the item view, and a double click dispatches a double-click event.
     */
    private void disposePhoneNum(List<Span> spanList, SpannableString spanableString, final MessageVO<Text> messageVO, final View itemView){
        if(spanList == null)
            return;
        phoneNumSpans.clear();
        for(Span span : spanList) {
            final String clickContent = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }
            LongClickableSpan longClickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View widget) {
                    itemView.performLongClick();
                }

                @Override
                public void onClick(View widget) {
                    if (MessageLog.isDebug()) {
                        //点击了号码
                        MessageLog.d(TAG, "phone num clicked");
                    }
                    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    event.data.put("MPMMLTextType", 0);
                    event.data.put("MPMMLText", clickContent);
                    dispatch(event);
                }

                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    // The position tag is the one set in onBindContentHolder; it is added only
                    // when present.
                    Object pos_tag = itemView.getTag(R.id.message_vo_position_tag);
                    if(pos_tag != null)
                        event.data.put("MPMMLMessagePosition",pos_tag);
                    event.object = messageVO;
                    dispatch(event);
                }
            };
            longClickableSpan.setStart(span.start);
            longClickableSpan.setEnd(span.end);
            // Keying by start offset lets clearPhoneNumSpan find phone spans that lie inside a
            // later URL or email match.
            phoneNumSpans.put(longClickableSpan.getStart(),longClickableSpan);//以start位置做为key
            spanableString.setSpan(longClickableSpan, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes from the spannable each recorded phone span lying wholly inside [newStart, newEnd];
     * partial overlaps stay. For example, a URL at 5–40 removes a phone span at 10–21 but keeps
     * one at 30–45. Map entries are left in place.
     */
    private void clearPhoneNumSpan(SpannableString spanableString, int newStart, int newEnd){
        for(int i = 0; i<phoneNumSpans.size(); i++){
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan longClickableSpan = phoneNumSpans.get(key);
            if(longClickableSpan != null){
                if (longClickableSpan.getStart() >= newStart && longClickableSpan.getEnd() <= newEnd) {
                    spanableString.removeSpan(longClickableSpan);
                }
            }
        }
    }

    //解析连接
    private List<Span> getUrlSpanList(String text){
        Matcher urlMatcher =  PatternsUtil.getWebUrlPattern().matcher(text);
        List<Span> spanList = new ArrayList<>();
        while (urlMatcher.find()){
            String clickContent = urlMatcher.group();
            if(!TextUtils.isEmpty(clickContent)){
                int start =  urlMatcher.start();
                int end =  urlMatcher.end();
                spanList.add(new Span(clickContent,start,end));
            }
        }
        return spanList;
    }

    /**
     * Runs after disposePhoneNum, so phone spans inside a URL are removed before the URL span is
     * set. A click dispatches text type 1 with the URL.
     */
    private void disposeUrl(List<Span> spanList, SpannableString spanableString, final MessageVO<Text> messageVO, final View itemView){
        if(spanList == null)
            return;
        for(Span span : spanList) {
            final String clickContent = span.str;
            if (!TextUtils.isEmpty(clickContent)) {

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + clickContent + "]");
                }

                LongClickableSpan longClickableSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        //此处回传的view可能为之前加载过渲染的view,只能用当前view长按
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 1);
                        event.data.put("MPMMLText", clickContent);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object pos_tag = itemView.getTag(R.id.message_vo_position_tag);
                        if (pos_tag != null)
                            event.data.put("MPMMLMessagePosition", pos_tag);
                        event.object = messageVO;
                        dispatch(event);
                    }
                };

                // Without this, digits inside a URL would keep their phone span on top of the URL
                // span.
                clearPhoneNumSpan(spanableString, span.start,span.end);

                longClickableSpan.setStart(span.start);
                longClickableSpan.setEnd(span.end);
                urlSpans.put(span.start, longClickableSpan);
                spanableString.setSpan(longClickableSpan, span.start, span.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Same containment rule as clearPhoneNumSpan, applied to recorded URL spans.
     */
    private void clearUrlSpan(SpannableString spanableString, int newStart, int newEnd){
        for(int i = 0; i<urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan longClickableSpan = urlSpans.get(key);
            if (longClickableSpan != null) {
                if (longClickableSpan.getStart() >= newStart && longClickableSpan.getEnd() <= newEnd) {
                    spanableString.removeSpan(longClickableSpan);
                }

            }
        }
    }

    /**
     * Collects every non-empty email match with its offsets.
     */
    private List<Span> getEmailSpanList(String text){
        Matcher emailMatcher =  PatternsUtil.getEmailPattern().matcher(text);
        List<Span> spanList = new ArrayList<>();
        while (emailMatcher.find()){
            String clickContent = emailMatcher.group();
            if(!TextUtils.isEmpty(clickContent)){
                int start =  emailMatcher.start();
                int end =  emailMatcher.end();
                spanList.add(new Span(clickContent,start,end));
            }
        }
        return spanList;
    }

    /**
     * Runs last, so an email match overrides any phone or URL span lying wholly inside it. A click
     * dispatches text type 2 with the address. Email spans are not recorded in any map.
     */
    private void disposeEmail(List<Span> spanList, SpannableString spanableString, final MessageVO<Text> messageVO, final View itemView){
        if(spanList == null)
            return;
        for(Span span : spanList) {
            final String clickContent = span.str;
            if (!TextUtils.isEmpty(clickContent)) {

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + clickContent + "]");
                }

                LongClickableSpan longClickableSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        //此处回传的view可能为之前加载过渲染的view,只能用当前view长按
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 2);
                        event.data.put("MPMMLText", clickContent);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object pos_tag = itemView.getTag(R.id.message_vo_position_tag);
                        if(pos_tag != null)
                            event.data.put("MPMMLMessagePosition",pos_tag);
                        event.object = messageVO;
                        dispatch(event);
                    }
                };

                clearPhoneNumSpan(spanableString, span.start, span.end);
                clearUrlSpan(spanableString, span.start, span.end);
                spanableString.setSpan(longClickableSpan, span.start, span.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

    //解析软连接或电话号码
    private void parseSpans(SpannableString spans, View itemView, TextView textView, MessageVO<Text> messageVO) {
        if (spans.length() > LENGTH_LIMIT) {
            return;
        }
        // String.hashCode of the text is the key, so different messages with identical text share
        // one cache entry.
        int hash = spans.toString().hashCode();
        if (textParseSet.contains(hash)) {
            List<Span> phoneList = phoneSpanSparseArray.get(hash);
            // Order matters: phone, then URL, then email, so later kinds can clear earlier spans
            // inside their range.
            disposePhoneNum(phoneList,spans,messageVO,itemView);
            List<Span> urlList = urlSpanSparseArray.get(hash);
            disposeUrl(urlList,spans,messageVO,itemView);
            List<Span> emailList = emailSpanSparseArray.get(hash);
            disposeEmail(emailList,spans,messageVO,itemView);
        } else {
            if(spans.length() > ASYNC_PARSE_LENGTH_LIMIT) {
                AsyncParseTextTask asyncTask = new AsyncParseTextTask(textView, messageVO, itemView);
                // Registered by message hash so unmount can cancel it and onPostExecute can drop
                // it.
                parseTextTaskSparseArray.put(messageVO.hashCode(), asyncTask);
                asyncTask.execute(spans);
                return;
            }else{
                List<Span> phoneNumList = getPhoneSpanList(spans.toString());
                disposePhoneNum(phoneNumList,spans,messageVO,itemView);
                List<Span> urlList = getUrlSpanList(spans.toString());
                disposeUrl(urlList,spans,messageVO,itemView);
                List<Span> emailList = getEmailSpanList(spans.toString());
                disposeEmail(emailList,spans,messageVO,itemView);
            }
        }
        textView.setText(spans);
        // The movement method delivers span clicks; it is set only when a different one is
        // installed.
        if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }

        enableParentReceiveTouchEvent(textView);
    }

    /**
     * TextView在ListView设置了item的LongClickListener时，添加上下边此方法才能正确响应click
     */
    private void enableParentReceiveTouchEvent(TextView tv) {
        // Must follow setMovementMethod, which turns focusable and clickable back on, so the row's
        // own long-click and click listeners still get touches.
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
    }

    /**
     * Looks only at TextViews that are direct children of the custom view's first child; deeper or
     * other views are untouched. Each one is parsed against the holder's item view, so the async
     * path checks the same row tag as the standard bubble.
     */
    private void disposeTextViewInCustomView(final TextViewHolder holder, MessageVO<Text> itemData, View customView) {
        if (customView instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup) customView);
            View firstChild = parent.getChildAt(0);
            if (firstChild instanceof ViewGroup) {
                for(int i = 0; i<((ViewGroup)firstChild).getChildCount(); i++){
                    View itemChild = ((ViewGroup)firstChild).getChildAt(i);
                    if(itemChild instanceof TextView){
                        TextView textView = (TextView) itemChild;
                        SpannableString spannableString = new SpannableString(textView.getText());//原始会话内容
                        parseSpans(spannableString,holder.itemView, textView, itemData);
                    }
                }
            }
        }
    }

}
