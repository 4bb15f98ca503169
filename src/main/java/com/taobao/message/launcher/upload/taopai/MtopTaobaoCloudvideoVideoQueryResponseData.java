package com.taobao.message.launcher.upload.taopai;

import java.util.List;

/**
 * A published video: its resources (one per encoding), each with its play URL.
 */
public class MtopTaobaoCloudvideoVideoQueryResponseData {

	public List<Resources> resources;

	public List<Resources> getResources() {
		return resources;
	}

	public void setResources(List<Resources> resources) {
		this.resources = resources;
	}
}
