package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The files to download and the settings they share.
 */
public class DownloadRequest {
    public List<Item> downloadList = new ArrayList<>();
    public Param downloadParam = new Param();
}
