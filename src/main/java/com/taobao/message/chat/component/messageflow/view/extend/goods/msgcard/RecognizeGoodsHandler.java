package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.ITextMessageViewHandler;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The text message's goods-link recognizer (TextMessageView's ITextMessageViewHandler): a text
 * whose links hold a goods item shows as its pieces in order, the plain text as text and each goods
 * link as a card (the item and its tag label). Unknown items are asked for one by one
 * (RecognizeCallback); once all of a message's answers are in (processResult) a link whose query
 * failed or whose item is gone turns back into a text link. Items are kept by item id, and a
 * message's goods by message, so a row bound again shows its cards at once.
 */
public class RecognizeGoodsHandler implements ITextMessageViewHandler {
    public static final String TAG = "RecognizeGoodsHandler";

    public final Context context;
    public final String identifierType;
    public final Map<String, Goods> cache = new ConcurrentHashMap<>();
    public final Map<String, Goods> goodsInMsgCache = new ConcurrentHashMap<>();
    public final Map<String, Boolean> goodsRequestResult = new ConcurrentHashMap<>();
    public final List<GoodsLabelCardView> labelCards = new ArrayList<>();

    public RecognizeGoodsHandler(Context context, String identifierType) {
        this.context = context;
        this.identifierType = identifierType;
    }

    /**
     * A goods card: the item's title over its tag label.
     */
    public static class GoodsCardView extends LinearLayout {
        public final MessageVO messageVO;
        public final TextView title;
        public final FrameLayout labelHolder;

        public GoodsCardView(Context context, MessageVO messageVO) {
            super(context);
            this.messageVO = messageVO;
            setOrientation(VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            title = new TextView(context);
            title.setTextColor(0xFF333333);
            addView(title);
            labelHolder = new FrameLayout(context);
            addView(labelHolder);
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        if (event != null && TextMessageView.EVENT_UNMOUNT.equals(event.name)) {
            for (GoodsLabelCardView card : labelCards) {
                card.destroy();
            }
            labelCards.clear();
        }
    }

    private static String itemIdOf(String url) {
        return TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
    }

    @Override
    public boolean needRecognize(List<String> urlList) {
        if (urlList != null) {
            for (String url : urlList) {
                if (itemIdOf(url) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key of a message's goods: its message id, else the message object.
     */
    public String getCacheKey(MessageVO messageVO) {
        if (messageVO.originMessage instanceof Message && ((Message) messageVO.originMessage).getCode() != null) {
            return ((Message) messageVO.originMessage).getCode().getMessageId();
        }
        return String.valueOf(System.identityHashCode(messageVO));
    }

    /**
     * The text cut at its links, in order: e.g. "a URL b" gives "a ", URL, " b".
     */
    public static List<String> split(String text, List<String> urlList) {
        List<String> pieces = new ArrayList<>();
        int from = 0;
        while (from < text.length()) {
            int at = -1;
            String found = null;
            for (String url : urlList) {
                int i = url == null || url.isEmpty() ? -1 : text.indexOf(url, from);
                if (i >= 0 && (at < 0 || i < at)) {
                    at = i;
                    found = url;
                }
            }
            if (found == null) {
                pieces.add(text.substring(from));
                break;
            }
            if (at > from) {
                pieces.add(text.substring(from, at));
            }
            pieces.add(found);
            from = at + found.length();
        }
        return pieces;
    }

    private TextView textPiece(String text) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(0xFF333333);
        view.setText(text);
        return view;
    }

    @Override
    public View getView(TextMessageView textMessageView, SpannableString text, List<String> urlList, MessageVO<Text> messageVO,
                        MessageFlowContract.Interface messageFlow, boolean isLeft) {
        final FrameLayout root = new FrameLayout(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // a long press on a card is a long press on the bubble
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return root.getParent() instanceof View && ((View) root.getParent()).performLongClick();
            }
        };
        List<String> splitResults = split(text.toString(), urlList);
        SparseArray<String> taobaoItems = new SparseArray<>();
        List<Integer> pending = new ArrayList<>();
        Goods msgGoods = goodsInMsgCache.get(getCacheKey(messageVO));
        boolean hasPreRenderedSingleGoods = splitResults.size() == 1 && msgGoods != null;
        for (int i = 0; i < splitResults.size(); i++) {
            final String piece = splitResults.get(i);
            String itemId = urlList.contains(piece) ? itemIdOf(piece) : null;
            if (itemId == null) {
                container.addView(textPiece(piece));
                continue;
            }
            taobaoItems.put(i, piece);
            Goods known = hasPreRenderedSingleGoods ? msgGoods : cache.get(itemId);
            if ((known != null && known.isExpired) || Boolean.FALSE.equals(goodsRequestResult.get(piece))) {
                container.addView(textPiece(piece));
                continue;
            }
            GoodsCardView card = new GoodsCardView(context, messageVO);
            container.addView(card);
            if (known != null) {
                renderMultiGoodsCard(card, known);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage(piece);
                    }
                });
                card.setOnLongClickListener(onLongClickListener);
            }
            if (known == null || hasPreRenderedSingleGoods) {
                pending.add(i);
            }
        }
        AtomicInteger atomicInteger = new AtomicInteger(hasPreRenderedSingleGoods ? 0 : pending.size());
        for (int index : pending) {
            String url = splitResults.get(index);
            queryGoods(itemIdOf(url), new RecognizeCallback(this, messageVO, container, index, hasPreRenderedSingleGoods, url,
                    onLongClickListener, atomicInteger, taobaoItems, splitResults));
        }
        return root;
    }

    /**
     * Asks for one goods item; the answer's item, or the error code, goes to the callback.
     */
    public void queryGoods(String itemId, final RequestCallback callback) {
        GoodsQueryRequest request = new GoodsQueryRequest();
        request.itemId = itemId;
        RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                Goods goods = outDo instanceof GoodsQueryRequest.Response ? ((GoodsQueryRequest.Response) outDo).getData() : null;
                if (goods == null) {
                    callback.onError(response == null ? 0 : response.getResponseCode(), "no goods");
                } else {
                    callback.onSuccess(goods);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                callback.onError(response == null ? 0 : response.getResponseCode(), response == null ? null : response.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                onError(requestType, response, context);
            }
        });
        business.startRequest(GoodsQueryRequest.Response.class);
    }

    /**
     * Counts one answer of a message's queries; after the last one each goods link whose query
     * failed, or whose item is gone, shows as a text link again.
     */
    public void processResult(AtomicInteger atomicInteger, SparseArray taobaoItems, LinearLayout container, MessageVO messageVO) {
        if (atomicInteger.decrementAndGet() > 0) {
            return;
        }
        for (int i = 0; i < taobaoItems.size(); i++) {
            int index = taobaoItems.keyAt(i);
            String url = String.valueOf(taobaoItems.valueAt(i));
            String itemId = itemIdOf(url);
            Goods goods = itemId == null ? null : cache.get(itemId);
            boolean failed = Boolean.FALSE.equals(goodsRequestResult.get(url)) || (goods != null && goods.isExpired);
            View child = container.getChildAt(index);
            if (failed && child != null && !(child instanceof TextView)) {
                container.removeViewAt(index);
                container.addView(textPiece(url), index);
            }
        }
    }

    /**
     * Shows the item in its card: its title and its tag label.
     */
    public void renderMultiGoodsCard(View itemView, Goods goods) {
        if (!(itemView instanceof GoodsCardView)) {
            return;
        }
        GoodsCardView card = (GoodsCardView) itemView;
        card.title.setText(context.getString(R.string.p6d_goods_card_item, goods.id));
        GoodsLabelCardView label = new GoodsLabelCardView(context, card.messageVO, goods, identifierType);
        label.render();
        labelCards.add(label);
        card.labelHolder.removeAllViews();
        View tagLabel = label.getTagLabel();
        if (tagLabel.getParent() instanceof ViewGroup) {
            ((ViewGroup) tagLabel.getParent()).removeView(tagLabel);
        }
        card.labelHolder.addView(tagLabel);
    }

    public void openPage(String url) {
        Nav.from(context).toUri(url);
    }

    /**
     * Keeps the goods of a message whose whole text is the one goods link, so the message shows its
     * card at once when bound again.
     */
    public void updateGoodsInfo(MessageVO messageVO, Goods goods, String url) {
        MessageLog.d(TAG, "goods of " + url + ": " + goods.id);
        goodsInMsgCache.put(getCacheKey(messageVO), goods);
    }
}
