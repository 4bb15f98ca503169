/*
 * Adds image prefetching on top of the count-down listeners. ImageTool turns a picture's url and
 * declared size into a display size. ImageStrategyDecider then turns that into a sized url under a
 * per-format strategy, and Phenix loads it under the wangxin-chat module with the given listeners.
 * preFetchImages ties a batch to one shared counter, so its callback runs after the last picture
 * finishes, including pictures skipped for having no url.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsMessageImageResProcessor extends AbMessageResProcessor {

  public static final class ImageInfo {
    public String url;
    public int width;
    public int height;

    public ImageInfo(String url, int width, int height) {
      this.url = url;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Both strategies are built lazily on first use and then reused by this instance.
   */
  public ImageStrategyConfig imageStrategyConfig;
  public ImageStrategyConfig gifStrategyConfig;

  private ImageStrategyConfig getImageStrategyConfig(String url) {
    // The match is case sensitive and only checks the end of the url, so "a.GIF" or "a.gif?x=1"
    // take the non-gif branch with q75 quality instead of the skip(true) strategy.
    if (url.endsWith(".gif")) {
      if (gifStrategyConfig == null) {
        gifStrategyConfig = ImageStrategyConfig.newBuilderWithName(
            "default", 72). skip(true).build();
      }
      return gifStrategyConfig;
    } else {
      if (imageStrategyConfig == null) {
        imageStrategyConfig = ImageStrategyConfig.newBuilderWithName(
            "default", 72).setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q75).build();
      }
      return imageStrategyConfig;
    }
  }

  /**
   * Returns the first argument that is neither null nor empty, or "" when there is none. For
   * example, (null, "", "b", "c") gives "b".
   */
  public String getValidUrl(String... urls) {
    if (urls == null || urls.length == 0) {
      return "";
    }
    for (int i = 0; i < urls.length; i++) {
      if (!TextUtils.isEmpty(urls[i])) {
        return urls[i];
      }
    }
    return "";
  }

  /**
   * Returns null without loading when the url is empty, which preFetchImages counts as already
   * finished. size[0] and size[1] are the width and height chosen by ImageTool.
   */
  public PhenixTicket preFetchImage(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent> succPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixListener) {
    if (TextUtils.isEmpty(imageInfo.url)){
      return null;
    }
    int[] size = ImageTool.decideImageSize(imageInfo.width, imageInfo.height, imageInfo.url);
    return preFetchImage(imageInfo, succPhenixListener, failPhenixListener, size[0], size[1]);
  }

  public PhenixTicket preFetchImage(ImageInfo imageInfo, IPhenixListener<SuccPhenixEvent> succPhenixListener, IPhenixListener<FailPhenixEvent> failPhenixListener, int width, int height) {
    if (TextUtils.isEmpty(imageInfo.url)){
      return null;
    }
    ImageStrategyConfig imageStrategyConfig = getImageStrategyConfig(imageInfo.url);
    String url = ImageStrategyDecider.decideUrl(imageInfo.url, width, height, imageStrategyConfig);
    // limitSize bounds the load to the same width and height that were used to size the url.
    PhenixCreator creator = Phenix.instance().load("wangxin-chat", url)
            .memoryCachePriority(34)
            .diskCachePriority(17)
            .schedulePriority(2)
            .limitSize(null, width, height);
    if (succPhenixListener != null){
      creator = creator.succListener(succPhenixListener);
    }
    if (failPhenixListener != null){
      creator = creator.failListener(failPhenixListener);
    }
    return creator.fetch();
  }

  /**
   * Prefetches the pictures of a page and tells the callback, when given, once every one has
   * loaded or failed, or at once when there is none.
   */
  public void preFetchImages(List<ImageInfo> images, Map<String, Object> contextMap, Conversation conversation,
      List<Message> messageList, IMessageResCallBack resCallBack) {
    // An empty list reports at once, so the callback still runs exactly once when there is nothing
    // to load.
    if (images.isEmpty()) {
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }
    AtomicInteger count = new AtomicInteger(images.size());
    SuccessPhenixListener success = new SuccessPhenixListener(count, resCallBack, contextMap, conversation, messageList);
    FailPhenixListener fail = new FailPhenixListener(count, resCallBack, contextMap, conversation, messageList);
    for (ImageInfo info : images) {
      // The counter starts at the full list size, and each picture skipped for an empty url is
      // subtracted here. If every url is empty, for example three of three, no listener will ever
      // fire, so the subtraction that reaches zero makes the callback directly.
      if (preFetchImage(info, success, fail) == null && count.decrementAndGet() == 0 && resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
    }
  }

}
