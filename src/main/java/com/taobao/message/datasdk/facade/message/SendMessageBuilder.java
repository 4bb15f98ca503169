package com.taobao.message.datasdk.facade.message;

import android.webkit.URLUtil;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.CommentMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the models the message service sends: each message type's content (through its body),
 * its summary and its local values. Image, video and location data that needs the local file
 * (sizes, thumbnails) is filled in later by MessageBuildHelper.
 */
public class SendMessageBuilder {

    public static SendMessageModel createSendTextMessage(TextParam textParam, String conversationCode) {
        TextMsgBody body = new TextMsgBody(new HashMap<String, Object>());
        body.setText(textParam.getText());
        body.setUrls(textParam.getUrls());
        body.setAtUserIds(textParam.getAtUserIds());
        body.setQt(textParam.getQuote());
        return new SendMessageModel(conversationCode, 101, body.getOriginData(), textParam.getText(),
                new HashMap<String, Object>(), body.getLocalData(), null);
    }

    /** An image from a local file (path) with its thumbnail; original sends the file uncompressed. */
    public static SendMessageModel createImageMessage(ImageParam imageParam, boolean original, boolean useLocalUrl,
                                                      String conversationCode) {
        NewImageMsgBody body = new NewImageMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        String path = imageParam.getPath();
        if (useLocalUrl || !URLUtil.isNetworkUrl(path)) {
            body.setLocalUrl(path);
        } else {
            body.setUrl(path);
        }
        body.setLocalThumbnailPath(imageParam.getThumnailPath());
        body.setWidth(imageParam.getWidth());
        body.setHeight(imageParam.getHeight());
        body.setSuffix(imageParam.getMimeType());
        body.setOriginal(original);
        return new SendMessageModel(conversationCode, 102, body.getOriginData(), null,
                new HashMap<String, Object>(), body.getLocalData(), null);
    }

    /** An expression (sticker) by its image url. */
    public static SendMessageModel createImageExMessage(ImageParam imageParam, String conversationCode) {
        NewImageExMsgBody body = new NewImageExMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        body.setGifUrl(imageParam.getPath());
        body.setWidth(imageParam.getWidth());
        body.setHeight(imageParam.getHeight());
        body.setSuffix(imageParam.getMimeType());
        return new SendMessageModel(conversationCode, 103, body.getOriginData(), null,
                new HashMap<String, Object>(), body.getLocalData(), null);
    }

    public static SendMessageModel createAudioMessage(AudioParam audioParam, String conversationCode) {
        Map<String, Object> originData = new HashMap<>();
        originData.put("duration", audioParam.getDuration());
        originData.put("suffix", audioParam.getMimeType());
        originData.put("audioText", audioParam.getAudioText());
        originData.put("showAudioText", audioParam.isShowAudioText());
        originData.put("soundWave", audioParam.getSoundWave());
        Map<String, Object> localData = new HashMap<>();
        localData.put("localUrl", audioParam.getPath());
        return new SendMessageModel(conversationCode, 104, originData, null,
                new HashMap<String, Object>(), localData, null);
    }

    /** A video from a local file with its cover image; null when the video file is missing. */
    public static SendMessageModel createVideoMessage(VideoParam videoParam, ImageParam coverParam, String conversationCode) {
        if (videoParam.getPath() == null || !new File(videoParam.getPath()).exists()) {
            return null;
        }
        NewVideoMsgBody body = new NewVideoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        body.setLocalVideoPath(videoParam.getPath());
        body.setDuration(videoParam.getDuration());
        body.setSize(new File(videoParam.getPath()).length());
        body.setSuffix(videoParam.getMimeType());
        if (coverParam != null) {
            body.setLocalPicPath(coverParam.getThumnailPath() != null ? coverParam.getThumnailPath() : coverParam.getPath());
            body.setWidth(coverParam.getWidth());
            body.setHeight(coverParam.getHeight());
        }
        return new SendMessageModel(conversationCode, 105, body.getOriginData(), null,
                new HashMap<String, Object>(), body.getLocalData(), null);
    }

    /** A location; url is its map picture, a local file or a remote url. */
    public static SendMessageModel createMapMessage(double latitude, double longitude, String locationText, String url,
                                                    String conversationCode) {
        NewGeoMsgBody body = new NewGeoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        body.setLatitude(latitude);
        body.setLongitude(longitude);
        body.setLocationText(locationText);
        if (url != null && !URLUtil.isNetworkUrl(url)) {
            body.setLocalPicPath(url);
        } else {
            body.setPic(url);
        }
        return new SendMessageModel(conversationCode, 116, body.getOriginData(), locationText,
                new HashMap<String, Object>(), body.getLocalData(), null);
    }

    public static SendMessageModel createCommentMessage(CommentParam commentParam, String conversationCode) {
        CommentMsgBody body = new CommentMsgBody(new HashMap<String, Object>());
        body.setHead(commentParam.getHead());
        body.setNick(commentParam.getNick());
        body.setText(commentParam.getText());
        body.setType(commentParam.getType());
        body.setMainMsgCode(commentParam.getMainMsgCode());
        body.setCommentId(commentParam.getCommentId());
        body.setCommentCount(commentParam.getCommentCount());
        body.setAtUserIds(commentParam.getAtUserIds());
        body.setImage(commentParam.getImage());
        body.setContent(commentParam.getContent());
        return new SendMessageModel(conversationCode, 55001, body.getOriginData(), commentParam.getText(),
                new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }

    /** A system tip (shown locally) with its active parts; ext goes with the message as its extra values. */
    public static SendMessageModel createSystemMessage(String content, Map<String, Object> ext, List<ActivePart> activeParts,
                                                      String conversationCode) {
        SystemMsgBody body = new SystemMsgBody(new HashMap<String, Object>());
        body.setContent(content);
        body.setActiveContent(activeParts);
        return new SendMessageModel(conversationCode, 106, body.getOriginData(), content,
                ext != null ? ext : new HashMap<String, Object>(), new HashMap<String, Object>(), null);
    }
}
