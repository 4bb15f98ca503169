// Stand-in for the Taopai video SDK (com.taobao.taopai.business.request.share.UnifiedPublishResult):
// what a published video got (its content id and poster URL).
package com.taobao.taopai.business.request.share;

public class UnifiedPublishResult {
    public String contentId;
    public String posterImageUrl;
}
