/*
 * Describes one floor of the profile page, reached through ProfileModel.floors. A floor can hold a
 * flat list of Menu entries under an optional header, a template reference, and a DinamicMenu
 * payload. Its nested models cover member info, wallet details, item rows, a right-side block with
 * its own details, and extension menus. Every value, sizes and colors included, is kept as a
 * string.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class MenuGroup implements IMTOPDataObject {
    public String type;
    public String anchor;
    /**
     * Entries of a plain menu floor; each is a full Menu with its own link and optional remind
     * flag.
     */
    public List<Menu> content;
    public MenuHeader header;
    /**
     * Per-line count stored as a string, so a caller needing a number must parse it.
     */
    public String sizePerLine;
    /**
     * Names a template by name, version and url for floors rendered from a template.
     */
    public TemplateModel template;
    /**
     * Payload for floors that use the nested models below rather than the flat content list.
     */
    public DinamicMenu data;

    @Pojo
    public static class MenuHeader {
        public String title;
        public String subtitle;
        public String desc;
        public String link;
        public String titleColor;
        public String subtitleColor;
        public String descColor;
        public String ctrlName;
    }

    @Pojo
    public static class DinamicMenu {
        public String title;
        public String subTitle;
        public String moreText;
        public String link;

        /**
         * Typed as Object, so fastjson fills it with a generic JSON value that the consumer must
         * interpret.
         */
        public Object header;
        public MemberInfoModel memberInfo;

        public WalletModel wallet;
        public List<Item> items;

        public RightModel right;
        /**
         * Extra height stored as a string like the other numeric-looking fields.
         */
        public String notchExtraHeight;

        public List<ExtendMenu> ext;
        /**
         * Also untyped, so it holds whatever JSON structure arrives, as with header.
         */
        public Object content;
    }

    @Pojo
    public static class MemberInfoModel {
        public String background;

        public String name;
        public String levelDesc;
        public String nameLink;

        public String headIcon;
        public String headLink;
    }

    @Pojo
    public static class WalletModel {
        /**
         * Wallet rows, each with title, subtitle, value and link.
         */
        public List<WalletDetail> details;
    }

    @Pojo
    public static class WalletDetail {
        public String title;
        public String subtitle; //副标题
        public String value;
        public String link;
    }

    @Pojo
    public static class Item {
        public String label;
        public String title;
        public String subtitle;
        public String amount;
        public String link;
    }

    @Pojo
    public static class RightModel {
        public String title;
        public String link;
        public String linkBackgroundColor; //文案背景色
        public String linkDesc;
        public String background; //背景色
        public String subtitle; //副标题
        /**
         * Image and description pairs shown inside the right-side block.
         */
        public List<RightDetail> details;
    }

    @Pojo
    public static class RightDetail {
        public String image;
        public String desc;
    }

    @Pojo
    public static class TemplateModel {
        public String name;
        public String version;
        public String url;
    }

    @Pojo
    public static class ExtendMenu {
        public String title;
        public String subtitle;
        public String icon;
        public String link;
    }
}
