/*
 * Renders image chat messages in a message-flow list and drives an optional tool bar laid over the
 * bottom of each picture. onCreateContentHolder builds the holder and adds a tool bar whose click
 * handler reads the bound Message back from a view tag. onBindContentHolder sets that tag, styles
 * the bar from the message's local extension data and then calls loadImage. loadImage tries a
 * warmed media-picker bitmap through hackPhenixCache first, then a local file, then a network URL,
 * and records file paths per message code in the static localPathCache that every instance shares.
 * Tracking helpers send exposure hits on bind and click hits before navigation, and
 * componentWillUnmount clears the caches this view uses.
 */
package app.chat.messageflow.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.image.ImageMessagePresenter;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.DigitalProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.chat.launcher.ImChatService;
import app.tracking2.PageTracker;
import app.ui.helper.ActivityTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic image implementation.
 */
@ExportComponent(name = "component.message.flowItem.lstimage", preload = true, register = true)
public class ImageMessageView extends BizMessageView<Image, ImageMessageView.ImageViewHolder> implements IMessageView {

    /**
     * Field initializers run before the constructor body, so viewModel already exists when the
     * constructor passes it to the presenter.
     */
    public BizMessageViewModel viewModel = getModelImpl();

    public ImageMessagePresenter presenter;
    /**
     * Holds at most 20 entries and is emptied in componentWillUnmount.
     */
    public LruCache<String, PassableBitmapDrawable> drawableCache = new LruCache<>(20);
    public String bizType;
    public MediaPicker mediaPicker;
    /**
     * MessageVO中的Message 类的Code字段与图片真实路径的映射。
     */
    public static LruCache<MsgCode, String> localPathCache = new LruCache<>(50);

    /**
     * Despite its name this is a RewardClaimer: the RP_APPLY branch of the tool bar click calls
     * it, and componentWillUnmount releases it.
     */
    public RewardClaimer imageView;

    public MessageViewHelper viewHelper;

    /**
     * Creates the presenter, the claimer and the helper once per instance. mediaPicker comes from
     * DelayInitContainer and may be null, which is why hackPhenixCache, makeImageCacheHot and
     * componentWillUnmount check it before use.
     */
    public ImageMessageView() {
        super();
        if (this.presenter == null) {
            this.presenter = new ImageMessagePresenter(this, this.viewModel);
        }
        if (imageView == null) {
            imageView = new RewardClaimer();
        }
        if (viewHelper == null) {
            viewHelper = new MessageViewHelper(this);
        }

        this.mediaPicker = DelayInitContainer.getInstance().get(MediaPicker.class);
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // bizType is read later by UTWrapper to build the page name and spm for tracking hits, so
        // it stays null until this method has run.
        this.bizType = String.valueOf(props.getBizType());
        presenter.setProps(props, getRuntimeContext());
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Only this instance's drawable cache is cleared here.
        // MessageBuildHelper.bigPath2LocalPathCache is a class-level cache, so evicting it also
        // clears entries that other users of that cache rely on, while the static localPathCache
        // is left as it is and its file paths survive a remount.
        drawableCache.evictAll();
        MessageBuildHelper.bigPath2LocalPathCache.evictAll();
        // mediaPicker may be null when DelayInitContainer had no instance at construction time.
        if (mediaPicker != null) {
            mediaPicker.cleanCacheFromMediaPick();
        }

        if (imageView != null) {
            imageView.release();
        }
    }

    @Override
    @NonNull
    public String getName() {
        // Matches the name in the ExportComponent annotation on the class.
        return "component.message.flowItem.lstimage";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * Content holder.
     */
    public  final static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the first three views are found in the constructor. toolBar, toolCard, openText and
         * goView are filled in by onCreateContentHolder, so a holder built any other way leaves
         * them null.
         */
        public RoundRectRelativeLayout contentLayout;
        public TUrlImageView contentImage;
        public DigitalProgressWheel uploadProgress;
        // custom tool bar
        public View toolBar;
        public CardView toolCard;
        public TextView openText;
        public View goView;

        public ImageViewHolder(RoundRectRelativeLayout itemView) {
            super(itemView);
            contentLayout = itemView;
            contentImage = itemView.findViewById(R.id.iv_content_image);
            uploadProgress = itemView.findViewById(R.id.pb_image_upload);
        }
    }

    @Override
    public ImageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The layout's root must be a RoundRectRelativeLayout for this cast and for the radius
        // calls in onBindContentHolder. attachToRoot is false because the recycler attaches the
        // item itself.
        RoundRectRelativeLayout item = (RoundRectRelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(item);
        // Lets the image view take its size from its layout params, which ImageSizeHelper sets in
        // loadImage.
        holder.contentImage.enableSizeInLayoutParams(true);

        // Together the rules below stretch the tool bar across the image's left and right edges
        // and pin it to the bottom of the content layout. Because it is added after the image, it
        // is drawn on top of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(5, R.id.iv_content_image); // 5 = align left of R.id.iv_content_image
        params.addRule(7, R.id.iv_content_image); // 7 = align right of R.id.iv_content_image
        params.addRule(12); // align parent bottom
        // Inflated with no parent, so the bar gets its layout params only from the addView call
        // that follows.
        View toolBar = LayoutInflater.from(parent.getContext()).inflate(com.alibaba.wireless.lst.im.R.layout.im_layout_image_item_tool_bar, null);
        holder.contentLayout.addView(toolBar, params);
        holder.toolBar = toolBar;
        holder.openText = toolBar.findViewById(com.alibaba.wireless.lst.im.R.id.tv_open);
        holder.goView = toolBar.findViewById(com.alibaba.wireless.lst.im.R.id.tv_go);
        holder.toolCard = toolBar.findViewById(com.alibaba.wireless.lst.im.R.id.card_view);
        // One listener serves every message this holder will show. It reads the Message from the
        // tag at click time instead of capturing it, because the holder is rebound as the list
        // recycles.
        holder.toolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag(com.alibaba.wireless.lst.im.R.id.lst_image_tool_bar_btn_click_tag);
                // The instanceof test also rejects a null tag, for example when the bound item had
                // no Message origin or no local extension map.
                if (object != null && object instanceof Message) {

                    Message message = (Message) object;
                    Map<String, Object> localExtAll = message.getLocalExt();
                    if (localExtAll != null) {
                        // A JSON trace object decides the action by its type. Without one, the
                        // handler falls back to the plain URL stored under LSTKeyImageTraceURL.
                        Object localExt_RED = localExtAll.get("LSTKeyImageTraceLocal");
                        if (localExt_RED instanceof JSONObject) {
                            JSONObject imageTraceLocal = (JSONObject) localExt_RED;
                            String type = imageTraceLocal.getString("type");
                            // IMAGE_DIRECT navigates on every click and leaves the local extension
                            // data unchanged.
                            if ("IMAGE_DIRECT".equals(type)) {
                                openTrace(ImageMessageView.this, v.getContext(), imageTraceLocal.getString("detailUrl"), ImChatService.getInstance().getOriginalUrl(message));
                                // navigation
                            } else if ("RP_LIKE".equals(type)) {
                                // RP_LIKE acts only once. It marks RPHasGet as "true", saves the
                                // object through updateLocalExt and then navigates, so later
                                // clicks on the same message fall through this check and do
                                // nothing.
                                Object RPHasGet = imageTraceLocal.get("RPHasGet");
                                if (!"true".equals(RPHasGet)) {
                                    imageTraceLocal.put("RPHasGet", "true");

                                    Map<String, Object> imageTraceExt = new HashMap<>();
                                    imageTraceExt.put("LSTKeyImageTraceLocal", imageTraceLocal);
                                    ImChatService.getInstance().updateLocalExt(message, imageTraceExt);

                                    openTrace(ImageMessageView.this, v.getContext(), imageTraceLocal.getString("detailUrl"), ImChatService.getInstance().getOriginalUrl(message));
                                    // navigation
                                }
                            } else if ("RP_APPLY".equals(type)) {

                                // RP_APPLY does not set RPHasGet here; the claim is handed to the
                                // claimer along with the activity currently in front.
                                Object RPHasGet = imageTraceLocal.get("RPHasGet");
                                if (!"true".equals(RPHasGet)) {
                                    Activity topActivity = ActivityTracker.getInstance().getCurrentActivity();
                                    imageView.claimReward(topActivity, message);
                                }
                            }
                        } else {
                            Object traceExt = localExtAll.get("LSTKeyImageTraceURL");
                            // The URL opens only when it is a non-empty String; values of any
                            // other type are ignored.
                            if (traceExt instanceof String && !TextUtils.isEmpty(traceExt.toString())) {
                                openTrace(ImageMessageView.this, v.getContext(), traceExt.toString(), ImChatService.getInstance().getOriginalUrl(message));
                                // navigation
                            }
                        }
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindContentHolder(ImageViewHolder holder, MessageVO<Image> messageVO, int position) {
        // The position is stored under its own key so that it does not replace the MessageVO tag.
        holder.contentLayout.setTag(messageVO);
        holder.contentLayout.setTag(R.id.message_vo_position_tag, position);
        // When showRadius is false the corners are squared; otherwise the layout's own radius is
        // restored, since a recycled holder may still carry 0 from an earlier item.
        if (!messageVO.showRadius) {
            holder.contentLayout.setRadius(0);
        } else {
            holder.contentLayout.recoverRadius();
        }
        // set properties of tool bar
        if (messageVO.originMessage instanceof Message) {
            Message message = (Message) messageVO.originMessage;
            Map<String, Object> localExtAll = message.getLocalExt();
            if (localExtAll != null) {
                // This is the tag the tool bar click handler reads to find the message to act on.
                holder.toolBar.setTag(com.alibaba.wireless.lst.im.R.id.lst_image_tool_bar_btn_click_tag, message); // set the message to tag for opening the url

                Object localExt_RED = localExtAll.get("LSTKeyImageTraceLocal");
                if (localExt_RED instanceof JSONObject) {
                    JSONObject imageTraceLocal = (JSONObject) localExt_RED;
                    String type = imageTraceLocal.getString("type");
                    if (!TextUtils.isEmpty(type)) {
                        // An exposure hit is sent on every bind of a trace object with a non-empty
                        // type, using the trace's content field as the URL.
                        trackAndOpenUrlTrace(imageTraceLocal.getString("content"), ImChatService.getInstance().getOriginalUrl(message));
                        // Only these three types show the bar. Any other non-empty type hides it,
                        // and so does an empty or missing type.
                        if ("RP_LIKE".equals(type) || "RP_APPLY".equals(type) || "IMAGE_DIRECT".equals(type)) {
                            // set image tool bar
                            if (holder.openText != null) {
                                String RPHasGet = imageTraceLocal.getString("RPHasGet");
                                boolean RedPacketHasGet = "true".equals(RPHasGet);
                                // The selected state mirrors whether the reward has been taken, so
                                // the bar's background can show that state.
                                holder.toolBar.setSelected(RedPacketHasGet);
                                // A taken reward shows a fixed label, drops the card's elevation
                                // and hides the goView arrow, whether or not the trace is still
                                // valid.
                                if (RedPacketHasGet) {
                                    holder.openText.setText("已领取");
                                    holder.toolCard.setCardElevation(0.0f);
                                    holder.goView.setVisibility(View.GONE);
                                } else {
                                    // RP_APPLY also needs a non-empty activityList to count as
                                    // valid. For example, an RP_APPLY trace that isValidTrace
                                    // accepts but whose activityList is [] still ends up invalid.
                                    boolean isValid = ImChatService.getInstance().isValidTrace(imageTraceLocal);
                                    if ("RP_APPLY".equals(type)) {
                                        JSONArray activityList = imageTraceLocal.getJSONArray("activityList");
                                        if (activityList == null || activityList.size() == 0) {
                                            isValid = false;
                                        }
                                    }
                                    // The label depends on the type, and an invalid trace always
                                    // overrides it. RP_LIKE or RP_APPLY gets the reward label,
                                    // IMAGE_DIRECT gets the enter label, and any invalid trace
                                    // gets the expired label with the bar disabled.
                                    String openText = !"IMAGE_DIRECT".equals(type) ? "领取红包" : "立即进入";
                                    openText = !isValid ? "已失效" : openText;
                                    holder.openText.setText(openText);
                                    holder.toolBar.setEnabled(isValid);
                                    // The 3 dp elevation is converted to pixels, so at a density
                                    // of 2 the card lifts by roughly 6 px. Invalid traces lie flat
                                    // at 0.
                                    holder.toolCard.setCardElevation(isValid ? ScreenTool.dip2px(holder.toolCard.getContext(), 3.0f) : 0.0f);
                                    holder.goView.setVisibility(isValid ? View.VISIBLE : View.GONE);
                                }
                            }
                            holder.toolBar.setVisibility(View.VISIBLE);
                        } else {
                            // single image trace mode else case
                            holder.toolBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.toolBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // set image tool bar
                    holder.openText.setText("立即进入");
                    // Resets state that a recycled holder may carry from an earlier trace-object
                    // binding: the arrow is shown, and the bar is enabled and not selected.
                    holder.goView.setVisibility(View.VISIBLE);

                    holder.toolBar.setEnabled(true);
                    holder.toolBar.setSelected(false);
                    // single image trace mode else case
                    Object traceExt = localExtAll.get("LSTKeyImageTraceURL");
                    // The bar is shown only for a non-empty String URL, and each such bind also
                    // sends an exposure hit.
                    if (traceExt instanceof String && !TextUtils.isEmpty(traceExt.toString())) {
                        trackAndOpenUrlTrace(traceExt.toString(), ImChatService.getInstance().getOriginalUrl(message));
                        holder.toolBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.toolBar.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // set image tool bar
                holder.toolBar.setVisibility(View.INVISIBLE);
            }
        }

        // The image is loaded after the bar is set up, and the helper's event listeners are
        // attached to the content layout again on every bind.
        loadImage(holder, messageVO, position);
        this.viewHelper.initEventListener(holder.contentLayout);

    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // This is the only test the message flow needs to route a MessageVO to this view: its
        // content must be an Image.
        return messageVO.content instanceof Image;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    public final void loadImage(final ImageViewHolder holder, final MessageVO<Image> messageVO, final int position) {
        // info collects the source path and size for ImageSizeHelper.fitImageInfo. Each branch
        // that loads from a path fills it in.
        ImageInfo info = new ImageInfo();
        // Auto sizing is skipped only when the preview URL ends in .gif.
        holder.contentImage.setSkipAutoSize(isGifUrl(messageVO.content.previewUrl));

        int defaultBg = R.drawable.alimp_chatfrom_pic_bubble;

        // A copy of a media-picker bitmap is shown at once, both as content and as the placeholder
        // foreground. Without one, the default bubble serves as both placeholder and error image.
        BitmapDrawable bitmapDrawable = getCachedDrawable(messageVO);
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            holder.contentImage.setErrorImageResId(defaultBg);
            holder.contentImage.setPlaceHoldImageResId(defaultBg);
        } else {
            holder.contentImage.setImageDrawable(bitmapDrawable);
            holder.contentImage.setPlaceHoldForeground(bitmapDrawable);
        }

        // The progress wheel appears while uploadStatus is 1 or the send status is 11, and it is
        // hidden again at 100. For example, progress 40 shows the wheel at 40, and progress 100
        // hides it.
        if (messageVO.uploadStatus == 1 || messageVO.getSendStatus() == 11) {
            holder.uploadProgress.setVisibility(View.VISIBLE);
            holder.uploadProgress.setProgress(messageVO.uploadProgress);
            if (messageVO.uploadProgress == 100) {
                holder.uploadProgress.setVisibility(View.GONE);
            }
        } else {
            holder.uploadProgress.setVisibility(View.GONE);
        }
        String url = null;
        // originMessage must be a Message here; any other type throws ClassCastException. Its code
        // is the key into localPathCache.
        MsgCode msgCode = ((Message) messageVO.originMessage).getCode();
        String loadPath = "";
        // GIF content prefers originalUrl and falls back to bigUrl when originalUrl is empty.
        // Other content uses previewUrl.
        if (isGif(messageVO)) {
            if (TextUtils.isEmpty(messageVO.content.originalUrl)) {
                url = messageVO.content.bigUrl;
            } else {
                url = messageVO.content.originalUrl;
            }
        } else {
            url = messageVO.content.previewUrl;
        }
        // A path already cached for this message code wins over the URL chosen above.
        if (!TextUtils.isEmpty(localPathCache.get(msgCode))) {
            loadPath = localPathCache.get(msgCode);
        }

        // With no cached path, a URL that is not a network URL and names an existing file is
        // remembered under the message code and used. For example, a preview path that points to a
        // file on the device becomes loadPath.
        if (TextUtils.isEmpty(loadPath) && !TextUtils.isEmpty(url) && !URLUtil.isNetUrl(url) && new File(url).exists()) {
            if (localPathCache.get(msgCode) == null) {
                localPathCache.put(msgCode, url);
            }
            loadPath = url;
        }

        // The warmed media-picker bitmap is tried first. Only when it misses do the file and
        // network branches below run.
        boolean hackSuccess = hackPhenixCache(holder.contentImage, loadPath, info, messageVO);
        if (!hackSuccess) {
            // The file is checked again because a cached path may point to a file that has since
            // been deleted. In that case control moves on to the network branch.
            if (!TextUtils.isEmpty(loadPath) && new File(loadPath).exists()) {

                if (localPathCache.get(msgCode) == null) {
                    localPathCache.put(msgCode, loadPath);
                }
                // The size is worked out from the preview URL and the content dimensions, even
                // though the local file is what gets loaded.
                info.origPath = messageVO.content.previewUrl;
                info.origWidth = messageVO.content.width;
                info.origHeight = messageVO.content.height;
                ImageSizeHelper.fitImageInfo(holder.contentImage, info);

                if (Env.isDebug()) {
                    MessageLog.d("ImageMessageView", "position:" + position + "--load local pic:" + loadPath + ", netUrl:" + messageVO.content.bigUrl);
                }
                UiUtils.setImageUrl(holder.contentImage, loadPath);
            } else if (URLUtil.isNetUrl(url)) {
                info.origPath = url;
                info.origWidth = messageVO.content.width;
                info.origHeight = messageVO.content.height;
                ImageSizeHelper.fitImageInfo(holder.contentImage, info);
                // info.origPath is read back after fitImageInfo, so whatever path that call leaves
                // there is what gets loaded.
                String imgUrlCustomProcess = info.origPath;
                // When the source URL ends in .gif but the processed path does not, the raw GIF
                // URL is loaded instead.
                if (isGifUrl(url) && !isGifUrl(imgUrlCustomProcess)) {
                    imgUrlCustomProcess = url;
                }
                // A cached local file that still exists takes precedence over any network address.
                String localPath = localPathCache.get(msgCode);
                if (localPath != null && new File(localPath).exists()) {
                    imgUrlCustomProcess = localPath;
                }

                if (Env.isDebug()) {
                    MessageLog.d("ImageMessageView", "position:" + position+
                            " load net pic:" + imgUrlCustomProcess);
                }
                UiUtils.setImageUrl(holder.contentImage, imgUrlCustomProcess);
            } else {
                // With neither a usable file nor a network URL, the view is sized from the content
                // dimensions alone and given a null URL.
                ImageSizeHelper.fitImageSize(holder.contentImage, messageVO.content.width, messageVO.content.height, null, null);
                UiUtils.setImageUrl(holder.contentImage, null);
            }
        }
    }

    /**
     * hack phenix,make the cache hot,while in a LRU cache
     * @return true:hack success(命中缓存) false:hack fail(未命中缓存)
     */
    public final boolean hackPhenixCache(TUrlImageView tUrlImageView, String bigPath, ImageInfo info, MessageVO<Image> messageVO) {
        // Returning false sends loadImage on to its file and network branches, and each miss is
        // logged.
        if (mediaPicker == null || TextUtils.isEmpty(bigPath)) {
            MessageLog.e(ImageMessageView.class.getSimpleName(), "bigPath is null");
            return false;
        }
        // The shared MessageBuildHelper map turns the big path into the local path that the media
        // picker keyed its bitmap under.
        String localPath = MessageBuildHelper.bigPath2LocalPathCache.get(bigPath);
        if (TextUtils.isEmpty(localPath)) {
            MessageLog.e(ImageMessageView.class.getSimpleName(), "localPath is null,bigPath=" + bigPath);
            return false;
        }
        BitmapDrawable bitmapDrawable = mediaPicker.checkCacheFromMediaPick(localPath);
        // A recycled or missing bitmap counts as a miss, so a dead bitmap is never handed to the
        // view.
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            MessageLog.e(ImageMessageView.class.getSimpleName(), "bitmapDrawable is null,bigPath=" + bigPath);
            return false;
        }
        info.origPath = messageVO.content.previewUrl;
        info.origWidth = messageVO.content.width;
        info.origHeight = messageVO.content.height;
        ImageSizeHelper.fitImageInfo(tUrlImageView, info);
        // The picker's bitmap is shown as the placeholder foreground while Phenix loads bigPath in
        // the background.
        tUrlImageView.setPlaceHoldForeground(bitmapDrawable);
        tUrlImageView.setImageUrl("");

        makeImageCacheHot(bigPath, localPath, tUrlImageView);
        MessageLog.e(ImageMessageView.class.getSimpleName(), "命中缓存 bigPath=" + bigPath);
        return true;
    }

    /**
     * Loads bigPath through Phenix to warm its cache, then drops the MediaPicker copy of localPath.
     */
    public final void makeImageCacheHot(String bigPath, final String localPath, ImageView imageView) {
        // The decode is limited to the target view's size.
        Phenix.instance().load(bigPath)
                .limitSize(imageView)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (Env.isDebug()) {
                            MessageLog.e(ImageMessageView.class.getSimpleName(),
                                    "预热成功！url="+event.getUrl()+", " +
                                            "是否从内存缓存加载="+event.isImmediate()+", " +
                                            "宽="+event.getDrawable().getBitmap().getWidth()+", " +
                                            "高="+event.getDrawable().getBitmap().getHeight());
                        }
                        // The picker's copy is dropped only after a successful load, so later
                        // binds of the same path miss at the bitmap check in hackPhenixCache and
                        // take the normal file or network load.
                        if (mediaPicker != null) {
                            mediaPicker.removeCacheFromMediaPick(localPath);
                        }
                        return false;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        // Failures are ignored, and the picker's copy is kept, so a later bind can
                        // try warming the cache again.
                        return false;
                    }
                })
                .fetch();
    }

    /**
     * The media picker is searched by preview, then big, then original URL, stopping at the first
     * hit. Empty big or original URLs are skipped.
     */
    public final BitmapDrawable getCachedDrawable(MessageVO<Image> messageVO) {
        BitmapDrawable bitmapDrawable = mediaPicker.checkCacheFromMediaPick(messageVO.content.previewUrl);

        if (bitmapDrawable == null && !TextUtils.isEmpty(messageVO.content.bigUrl)) {
            bitmapDrawable = mediaPicker.checkCacheFromMediaPick(messageVO.content.bigUrl);
        }

        if (bitmapDrawable == null && !TextUtils.isEmpty(messageVO.content.originalUrl)) {
            bitmapDrawable = mediaPicker.checkCacheFromMediaPick(messageVO.content.originalUrl);
        }

        try {
           if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
               // The bitmap is copied so that the view holds its own pixels and is not affected if
               // the picker later removes or recycles its copy.
               Bitmap duplicatedBitmap = bitmapDrawable.getBitmap().copy(bitmapDrawable.getBitmap().getConfig(), bitmapDrawable.getBitmap().isMutable());
               return new BitmapDrawable(duplicatedBitmap);
            }
        } catch (Throwable throwable) {}

        return null;
    }

    /**
     * Despite its name, this only sends an exposure hit and opens nothing. It returns early when
     * either argument is empty.
     */
    public final void trackAndOpenUrlTrace(String url, String imgUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (null == uri) {
            return;
        }

        String imfrom = uri.getQueryParameter("imfrom");
        String imtraceid = uri.getQueryParameter("imtraceid");
        String pageName = UTWrapper.getPageName(bizType);

        // imfrom and imtraceid are attached only when both are present in the trace URL. A URL
        // carrying only imfrom=a is sent with imageURL alone.
        if(!TextUtils.isEmpty(imfrom) && !TextUtils.isEmpty(imtraceid)){
            // exposure
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(pageName);
            hitBuilder.setControlName("phototrace");
            hitBuilder.putProperty("imageURL", imgUrl);
            hitBuilder.putProperty("imfrom", imfrom);
            hitBuilder.putProperty("imtraceid", imtraceid);
            hitBuilder.send2();
        } else {
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(pageName);
            hitBuilder.setControlName("phototrace");
            hitBuilder.putProperty("imageURL", imgUrl);
            hitBuilder.send2();
        }
    }

    public final boolean isGifUrl(String imageUrl) {
        // The suffix test is case sensitive, so a URL ending in .GIF does not count.
        return !TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif");
    }

    /**
     * A static entry point that the tool bar's anonymous click listener calls with the outer view.
     */
    public static void openTrace(ImageMessageView view, Context context, String url, String imgUrl) {
        view.trackAndOpenUrl(context, url, imgUrl);
    }

    public final boolean isGif(MessageVO<Image> messageVO) {
        // Unlike isGifUrl, this tests the content's declared type rather than a URL, and a null
        // type means not GIF.
        return messageVO.content.type != null && messageVO.content.type.contains("gif");
    }

    public final void trackAndOpenUrl(Context context, String url, String imgUrl) {
        // Nothing is tracked and nothing is opened without a context, a trace URL and an image
        // URL.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl)) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (null == uri) {
            return;
        }

        String imfrom = uri.getQueryParameter("imfrom");
        String imtraceid = uri.getQueryParameter("imtraceid");
        String pageName = UTWrapper.getPageName(bizType);
        String spm = UTWrapper.getSpm(bizType, "phototrace", "1");
        // The click hit uses the same parameter rule as the exposure hit in trackAndOpenUrlTrace.
        if(!TextUtils.isEmpty(imfrom) && !TextUtils.isEmpty(imtraceid)){
            // click
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
            hitBuilder.setControlName("phototrace");
            hitBuilder.putProperty("imageURL", imgUrl);
            hitBuilder.putProperty("imfrom", imfrom);
            hitBuilder.putProperty("imtraceid", imtraceid);
            hitBuilder.send2();
        } else {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
            hitBuilder.setControlName("phototrace");
            hitBuilder.putProperty("imageURL", imgUrl);
            hitBuilder.send2();

        }
        ImChatService.ImNavigator imNavigator = ImChatService.getInstance().getNavigator();
        // Without a navigator, the click hit is still sent but no page is opened.
        if (imNavigator != null) {
            // spm is appended to the existing query even if one is already there, so a query of
            // imfrom=a becomes imfrom=a&spm=<value>.
            Uri.Builder builder = uri.buildUpon()
                    .appendQueryParameter("spm", spm);
            Uri newUrl = builder.build();
            imNavigator.openProfile(context, newUrl.toString());
        }
    }

}
