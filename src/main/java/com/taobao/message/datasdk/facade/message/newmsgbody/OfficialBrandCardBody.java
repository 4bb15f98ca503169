package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The body of an official brand card (one product, many places): title, head image, text, the
 * account's avatar and level, the url the card opens, its recommended items and its bottom bar,
 * each read from the message's original data under its own name.
 */
public class OfficialBrandCardBody extends BaseMsgBody {

    public OfficialBrandCardBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle() {
        return getString(originData, "title");
    }

    public String getImageUrl() {
        return getString(originData, "imageUrl");
    }

    public String getContent() {
        return getString(originData, "content");
    }

    public String getAvatarUrl() {
        return getString(originData, "avatarUrl");
    }

    public String getLevel() {
        return getString(originData, "level");
    }

    public String getActionUrl() {
        return getString(originData, "actionUrl");
    }

    /**
     * The recommended items, null when the data has none.
     */
    public List<OfficialRecommandItem> getRecommand() {
        List<Object> list = getList(originData, "recommand");
        if (list == null) {
            return null;
        }
        List<OfficialRecommandItem> items = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) object;
                OfficialRecommandItem item = new OfficialRecommandItem();
                item.title = getString(map, "title");
                item.tipTitle = getString(map, "tipTitle");
                item.imageUrl = getString(map, "imageUrl");
                item.actionUrl = getString(map, "actionUrl");
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The bottom bar, null when the data has none.
     */
    public Bottom getBottom() {
        Map<String, Object> map = getMap(originData, "bottom");
        if (map == null) {
            return null;
        }
        Bottom bottom = new Bottom();
        bottom.name = getString(map, "name");
        bottom.logo = getString(map, "logo");
        bottom.actionUrl = getString(map, "actionUrl");
        return bottom;
    }

    /**
     * The card's bottom bar: a name with its logo and the url it opens.
     */
    public static class Bottom implements Serializable {
        public static final long serialVersionUID = 1L;
        public String name;
        public String logo;
        public String actionUrl;
    }
}
