/*
 * Fills in derived metadata on an outgoing message. fullfillImageData looks up the message type in
 * a static map and runs the matching handler, which rebuilds a body from the model's original data
 * and local extension. The handler measures pictures with BitmapFactory, records thumbnail paths,
 * and writes both parts back. For remote images, getImageInfoFromUrl parses dimensions from the
 * URL instead. The image handler also records compressed-to-source path pairs in a shared 20-entry
 * LRU cache, and ofCompressPath derives the second path handed to ThumbnailUtils.getThumailFile.
 */
package com.taobao.message.datasdk.facade.message.util;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填充发送消息的数据
 */

public class MessageBuildHelper {
    public static final String TAG = "MessageBuildHelper";
    /**
     * Keyed by SendMessageModel.getMsgType() and filled once in the static block below;
     * fullfillImageData leaves any type without an entry untouched.
     */
    public static HashMap<Integer, MessageBuildHelpHandler> map = new HashMap<>();

    static {
        // 图片消息
        map.put(102, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel target) {
                // The body is parsed from the model's two data parts and edited in place; nothing
                // reaches the model until the two setters at the end serialize it back.
                NewImageMsgBody imgeBody = new NewImageMsgBody(target.getOriginalData(), target.getLocalExt());
                String imgPath = imgeBody.getLocalUrl();
                BitmapFactory.Options option = new BitmapFactory.Options();
                int width = 0;
                int height = 0;
                boolean isLocalRes = false;
                String bigImgUrl = imgeBody.getUrl();
                String thumUrl = ImageUrlUtil.getThumbnailPath(bigImgUrl);

                if (!TextUtils.isEmpty(imgPath)) {
                    // With inJustDecodeBounds set, decodeFile reads only the header into outWidth
                    // and outHeight and allocates no pixels; an undecodable file leaves both at
                    // -1.
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, option);
                    width = option.outWidth;
                    height = option.outHeight;
                    try {

                        // Non-original images switch to a generated thumbnail file, while
                        // originals keep their path and only register an existing local thumbnail
                        // in the cache.
                        if (!imgeBody.isOriginal()) {
                            String thumailFile = ThumbnailUtils.getThumailFile(imgPath, ofCompressPath(imgPath), option, false);
                            File file = new File(thumailFile);

                            // The generated path is used only when a non-empty file exists there;
                            // otherwise the source path and its dimensions stay and a warning is
                            // logged.
                            if (!android.text.TextUtils.isEmpty(thumailFile) && file.exists() && file.length() != 0) {
                                option.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(thumailFile, option);
                                width = option.outWidth;
                                height = option.outHeight;
                                imgeBody.setLocalUrl(thumailFile);
                                imgeBody.setLocalThumbnailPath(thumailFile);
                                // LruCache rejects null keys and values, hence the guard before
                                // recording the pair.
                                if (thumailFile != null && imgPath != null) {
                                    bigPath2LocalPathCache.put(thumailFile, imgPath);
                                }
                                // From here on imgPath points at the generated file, so the
                                // thumbnail step further down starts from it.
                                imgPath = thumailFile;
                            } else {
                                MessageLog.w(TAG, "create thumbnaiFail: " + imgPath);
                            }
                        } else {
                            if (imgeBody.getLocalThumbnailPath() != null && imgPath != null) {
                                bigPath2LocalPathCache.put(imgeBody.getLocalThumbnailPath(), imgPath);
                            }

                        }
                    } catch (Throwable throwable) {
                        MessageLog.e(TAG, throwable);
                    }
                    isLocalRes = true;
                } else if (!TextUtils.isEmpty(bigImgUrl) && URLUtil.isNetworkUrl(bigImgUrl)) {
                    //网络大图的转发，补充high 和 width
                    try {
                        Uri uri = Uri.parse(bigImgUrl);
                        width = Integer.valueOf(uri.getQueryParameter("width"));
                        height = Integer.valueOf(uri.getQueryParameter("height"));
                    } catch (Throwable e) {
                        height = 0;
                    }

                    // If either query parameter was missing or non-numeric, the URL goes to
                    // getImageInfoFromUrl, which ends at 200 by 200 when nothing parses.
                    if (width == 0 || height == 0) {
                        int[] imageInfo = getImageInfoFromUrl(bigImgUrl);
                        width = imageInfo[0];
                        height = imageInfo[1];
                    }
                }
                //获取网络缩略图的宽高信息
                if (TextUtils.isEmpty(imgeBody.getLocalThumbnailPath()) && !TextUtils.isEmpty(thumUrl) && URLUtil.isNetworkUrl(thumUrl)) {
                    // Runs only when no local thumbnail path is set and the thumbnail URL is a
                    // network URL, and it overwrites any dimensions found above. A parse failure
                    // keeps whatever values width and height already held.
                    try {
                        Uri uri = Uri.parse(thumUrl);
                        width = Integer.valueOf(uri.getQueryParameter("width"));
                        height = Integer.valueOf(uri.getQueryParameter("height"));
                    } catch (Throwable e) {
                    }
                    if (width == 0 || height == 0) {
                        int[] imageInfo = getImageInfoFromUrl(bigImgUrl);
                        width = imageInfo[0];
                        height = imageInfo[1];
                    }
                }
                // Dimensions already in the body win; computed values fill only a zero width or
                // height.
                if (imgeBody.getWidth() == 0) {
                    imgeBody.setWidth(width);
                }
                if (imgeBody.getHeight() == 0) {
                    imgeBody.setHeight(height);
                }
                // For local images, a thumbnail is generated from imgPath when none exists or when
                // it equals the local URL. Both are equal right after the non-original branch sets
                // them to the same file.
                if (isLocalRes) {
                    if (TextUtils.isEmpty(imgeBody.getLocalThumbnailPath()) || TextUtils.equals(imgeBody.getLocalThumbnailPath(),
                        imgeBody.getLocalUrl())) {
                        imgeBody.setLocalThumbnailPath(ThumbnailUtils.getThumailFile(imgPath, ofCompressPath(imgPath), option, false));
                    }
                }

                // Only an empty suffix is filled, taking the MIME type from the options object,
                // which for remote images was never decoded.
                if (TextUtils.isEmpty(imgeBody.getSuffix())) {
                    imgeBody.setSuffix(ImageUtil.getMimeType(option));
                }

                target.setLocalExt(imgeBody.getLocalData());
                target.setOriginalData(imgeBody.getOriginData());
            }
        });
        // 视频消息
        map.put(105, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel target) {
                // Measures the local cover picture rather than the video, and only when a local
                // picture path exists.
                NewVideoMsgBody newVideoMsgBody = new NewVideoMsgBody(target.getOriginalData(), target.getLocalExt());
                String imgPath = newVideoMsgBody.getLocalPicPath();
                BitmapFactory.Options option = new BitmapFactory.Options();
                boolean isLocalRes = false;
                if (!TextUtils.isEmpty(imgPath)) {
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, option);
                    isLocalRes = true;
                }
                if (isLocalRes) {
                    if (newVideoMsgBody.getWidth() == 0) {
                        newVideoMsgBody.setWidth(option.outWidth);
                    }
                    if (newVideoMsgBody.getHeight() == 0) {
                        newVideoMsgBody.setHeight(option.outHeight);
                    }
                    // Unlike width and height, the local picture path is always replaced by the
                    // returned thumbnail path.
                    newVideoMsgBody.setLocalPicPath(ThumbnailUtils.getThumailFile(imgPath, ofCompressPath(imgPath), option, false));
                }
                target.setOriginalData(newVideoMsgBody.getOriginData());
                target.setLocalExt(newVideoMsgBody.getLocalData());
            }
        });
        // 位置消息
        map.put(116, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel target) {
                NewGeoMsgBody geoBody = new NewGeoMsgBody(target.getOriginalData(), target.getLocalExt());
                String imgPath = geoBody.getLocalPicPath();
                BitmapFactory.Options option = new BitmapFactory.Options();
                boolean isLocalRes = false;
                if (!TextUtils.isEmpty(imgPath)) {
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, option);
                    isLocalRes = true;
                }
                if (isLocalRes) {
                    // Overwrites width and height unconditionally, unlike the image and video
                    // handlers, so an undecodable picture sets both to -1.
                    geoBody.setWidth(option.outWidth);
                    geoBody.setHeight(option.outHeight);
                }
                target.setLocalExt(geoBody.getLocalData());
                target.setOriginalData(geoBody.getOriginData());
            }
        });
    }

    public interface MessageBuildHelpHandler {
        void handle(SendMessageModel target);
    }

    public static void fullfillImageData(SendMessageModel msg) {
        if (!map.containsKey(msg.getMsgType())) {
            return;
        }
        map.get(msg.getMsgType()).handle(msg);

    }


    /**
     * Returns {width, height}, or null for an empty URL. If parsing leaves either value
     * non-positive, exactly two positive ints in from replace both; otherwise 200 by 200 is used.
     */
    public static int[] getImageInfoFromUrl(String sourceUrl, int... from) {
        if (android.text.TextUtils.isEmpty(sourceUrl)) {
            return null;
        }
        String url = sourceUrl;
        int width = 0;
        int height = 0;

        try {
            // A hyphen-digits-hyphen-digits-dot run anywhere in the URL wins, e.g. pic-640-480.jpg
            // gives 640 by 480; the first match is used.
            if (isNewTypePicUrl(url)) {
                Pattern compile = Pattern.compile("-(\\d+)-(\\d+)\\.");
                Matcher matcher = compile.matcher(url);
                if (matcher.find()) {
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                }
            } else {
                String[] arrays = url.split("&");
                if (arrays.length > 1) {


                    // The prefix check is case-insensitive. Keys starting with width or height are
                    // read after the question mark, e.g. ?a=1&width=300&height=400 gives 300 by
                    // 400.
                    if (url.toLowerCase().startsWith("http://interface.im") || url.toLowerCase().startsWith("https://interface.im")) {
                        arrays = url.split("\\?")[1].split("&");
                        boolean success = false;
                        for (int i = 0; i < arrays.length; i++) {
                            if (arrays[i].startsWith("width")) {
                                success = true;
                                width = Integer.parseInt(arrays[i].split("=")[1]);
                            }

                            if (arrays[i].startsWith("height")) {
                                success = true;
                                height = Integer.parseInt(arrays[i].split("=")[1]);
                            }
                        }

                        if (!success) {
                            String temp = arrays[0];
                            //Todo 在这里处理旧版本的图片转发, 获取 高度和宽度

                        }
                    } else {
                        // Other URLs with an ampersand must end in a WxH segment, e.g. ...&300x400
                        // gives 300 by 400; anything else throws and is caught below.
                        width = Integer.parseInt(arrays[arrays.length - 1].split("x")[0]);
                        height = Integer.parseInt(arrays[arrays.length - 1].split("x")[1]);
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way can leave only one dimension set, which the check below then
            // treats as missing.
            MessageLog.e(TAG, "Parse Error Img Load DefaultSize " + e.getMessage());
        }

        if (width <= 0 || height <= 0) {
            if (from.length == 2 && from[0] > 0 && from[1] > 0) {
                width = from[0];
                height = from[1];
            } else {
                width = 200;
                height = 200;
            }
        }
        return new int[]{width, height};
    }


    /**
     * 判断是否为新时代的图片
     *
     * @param url 图片地址
     * @return true 是新时代的
     */
    public static boolean isNewTypePicUrl(String url) {
        Pattern compile = Pattern.compile("-(\\d+)-(\\d+)\\.");
        Matcher matcher = compile.matcher(url);
        return matcher.find();
    }

    /**
     * Replaces every .jpg and .png occurrence with _compv2, e.g. /d/a.jpg becomes /d/a_compv2,
     * while /d/a.webp becomes /d/a.webp_compv2; input that TextUtils.isEmpty reports as empty
     * comes back unchanged.
     */
    public static String ofCompressPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.contains(".jpg") || filePath.contains(".png")) {
                filePath = filePath.replace(".jpg", "_compv2").replace(".png", "_compv2");
            } else {
                filePath += "_compv2";
            }
        }
        return filePath;
    }

    /**
     * key 为压缩图路径，value 为原图路径
     */
    public static LruCache<String, String> bigPath2LocalPathCache = new LruCache<String, String>(20);
}
