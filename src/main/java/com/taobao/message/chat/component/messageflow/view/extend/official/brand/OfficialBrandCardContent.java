/*
 * Turns an OfficialBrandCardBody into the flat public fields the card view reads. Plain fields are
 * copied directly, the recommendation items are converted into OfficialFeedRecommandDataObject
 * entries, and the bottom bar is converted into an OfficialFeedBottomDataObject. With a null body,
 * every field, including body, stays null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedBottomDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一品多位卡片的展示数据，由 {@link OfficialBrandCardBody} 转换而来
 */

public class OfficialBrandCardContent {
    public String title;

    public String imageUrl;

    public String content;

    public String avatarUrl;

    public String level;

    public String actionUrl;

    public List<OfficialFeedRecommandDataObject> recommand;

    public OfficialFeedBottomDataObject bottom;

    /**
     * Kept next to the copied fields so the original body stays available alongside the converted
     * values.
     */
    public OfficialBrandCardBody body;

    public OfficialBrandCardContent(OfficialBrandCardBody body) {
        if (body != null) {
            this.body = body;
            this.title = body.getTitle();
            this.imageUrl = body.getImageUrl();
            this.content = body.getContent();
            this.avatarUrl = body.getAvatarUrl();
            this.level = body.getLevel();
            this.actionUrl = body.getActionUrl();
            // A null recommendation list leaves recommand null rather than empty; the view hides
            // the list for both null and empty.
            if (body.getRecommand() != null) {
                this.recommand = new ArrayList<>();
                for (OfficialRecommandItem item : body.getRecommand()) {
                    OfficialFeedRecommandDataObject data = new OfficialFeedRecommandDataObject();
                    // Only title, tipTitle, imageUrl and actionUrl are carried over from each
                    // item.
                    data.title = item.title;
                    data.tipTitle = item.tipTitle;
                    data.imageUrl = item.imageUrl;
                    data.actionUrl = item.actionUrl;
                    recommand.add(data);
                }
            }
            // A null bottom leaves bottom null, and the view then hides its bottom bar.
            if (body.getBottom() != null) {
                this.bottom = new OfficialFeedBottomDataObject();
                bottom.name = body.getBottom().name;
                bottom.logo = body.getBottom().logo;
                bottom.actionUrl = body.getBottom().actionUrl;
            }
        }
    }
}
