package com.alibaba.wireless.lst.share.ui;

/**
 * The url share that a web page asks for with a share template (extra type "tao"): the url share's
 * panel and channels.
 */
public class OnekeyTaoShare extends OnekeyUrlShare {
}
