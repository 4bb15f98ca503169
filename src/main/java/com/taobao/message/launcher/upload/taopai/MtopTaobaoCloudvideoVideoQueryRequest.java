package com.taobao.message.launcher.upload.taopai;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the cloud video service for a published video by its id (the content id a Taopai submit
 * answers); the answer lists the video's resources with their play URLs.
 */
public class MtopTaobaoCloudvideoVideoQueryRequest implements IMTOPDataObject {
	// 接口名
	public String API_NAME = "mtop.taobao.cloudvideo.video.query";
	// 版本号 (not given)
	public String VERSION = "";
	// 是否需要ecode
	public boolean NEED_ECODE = false;
	// 是否需要session
	public boolean NEED_SESSION = true;

	/**
	 * videoId
	 */
	public String videoId = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
