package com.taobao.message.launcher.upload.taopai;

/**
 * One resource of a published video: where it plays.
 */
public class Resources {

	public String video_url;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
