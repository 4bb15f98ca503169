/*
 * Provides an icon font for the Iconics library. initialize sets up Iconics with the application
 * context and registers a font object once. getTypeface loads iconfont.ttf from assets into a
 * static Typeface that every instance shares. The nested Icon enum maps each icon name to its
 * character in that font, and getIcon resolves a name back to its constant.
 */
package com.alibaba.wireless.dpl.iconics;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.IIcon;

import ui.iconics.IconFont;

public class LstIconFont implements IconFont {

    /**
     * 避免重复初始化
     */
    public static volatile LstIconFont instance;

    /**
     * Only the first call while instance is null does any work, and later calls return at once.
     * The object stored in instance only marks that setup has run, while Iconics receives a
     * second, separate LstIconFont.
     */
    public static void initialize(Context ctx) {
        if (instance == null) {
            instance = new LstIconFont();
            // The application context is passed on rather than ctx itself, so an Activity passed
            // here is not held by Iconics.
            Iconics.init(ctx.getApplicationContext());
            Iconics.registerFont(new LstIconFont());
        }
    }

    public static Typeface iconTypeface;

    @Override
    public Typeface getTypeface(Context context) {
        // The Typeface is static, so after one successful read it is never loaded from assets
        // again. On failure null is returned and the field stays null, so the next call tries
        // again.
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        return iconTypeface;
    }

    @Override
    public String getMappingPrefix() {
        // Every Icon constant name begins with this prefix followed by an underscore.
        return "lst";
    }

    /**
     * 定义所有的图标字体
     */
    public static enum Icon implements IIcon {
        /**
         * Each constant's name is the key that getIcon looks up through valueOf. Its character
         * must be a glyph present in iconfont.ttf.
         */
        lst_cry('\ue648'),
        lst_close('\ue611'),
        lst_delete('\ue61b'),
        lst_information('\ue61d'),
        lst_about('\ue603'),
        lst_recommend_list('\ue631'),
        lst_customer_service('\ue636'),
        lst_back('\ue67b'),
        lst_arrow_right('\ue68c'),
        lst_arrow_down('\ue68d'),
        lst_arrow_up('\ue68e'),
        lst_search('\ue671'),
        lst_pending_payment('\ue644'),
        lst_to_be_received('\ue645'),
        lst_refund('\ue646'),
        lst_to_be_delivered('\ue647'),
        lst_notification('\ue649'),
        lst_selected('\ue64e'),
        lst_selected_thin('\ue690'),
        lst_order_close_round('\ue64d'),
        lst_order_close('\ue64f'),
        lst_prompt('\ue69c'),
        lst_alipay('\ue653'),
        lst_cart('\ue63d'),
        lst_config('\ue63e'),
        lst_red_packet('\ue640'),
        lst_partner('\ue673'),
        lst_feedback('\ue674'),
        lst_message('\ue672'),
        lst_promotion('\ue678'),
        lst_recommend('\ue6ad'),
        lst_filter('\ue67d'),
        lst_del('\ue61f'),
        lst_history('\ue65e'),
        lst_dec('\ue616'),
        lst_inc('\ue60f'),
        lst_sel('\ue68a'),
        lst_more('\ue67c'),
        lst_home('\ue675'),
        lst_search_black('\ue655'),
        lst_favorite_outline('\ue689'),
        lst_favorite('\ue688'),
        lst_checkbox_on('\ue658'),
        lst_checkbox_off('\ue87e'),
        lst_place_holder('\ue618'),
        lst_unsel('\ue60d'),
        lst_member_center('\ue65b'),
        lst_qr_code('\ue67e'),
        lst_bar_code('\ue67f'),
        lst_address('\ue61c'),
        lst_ok('\ue64c'),
        lst_copy('\ue660'),
        lst_shegou('\ue65c'),

        lst_youhuiquan('\ue625'),
        lst_piaowuchuxing('\ue685'),
        lst_wuyougoupd('\ue665'),
        lst_wuyougoush('\ue666'),
        lst_hongbao1('\ue686'),

        lst_refresh('\ue69a'),

        lst_yiguanzhu('\ue664'),
        lst_jiaguanzhu('\ue662'),
        lst_icon_share('\ue670'),
        lst_member_upgrade_close('\ue68f'),

        lst_scan_local_photo('\ue681'),
        lst_cart_button('\ue66d'),

        lst_menu_fav('\ue6a8'),
        lst_cart_circle('\ue6a4'),
        lst_cart_gray('\ue6a6'),
        lst_cart_orange('\ue6a5'),

        lst_scan('\ue680'),
        lst_back_6a3('\ue6a3');

        public char character;

        Icon(char character) {
            this.character = character;
        }

        /**
         * Wraps the constant name in braces, so lst_close gives "{lst_close}".
         */
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        @Override
        public IconFont getTypeface() {
            // The field is static, so all constants share one lazily created LstIconFont, and it
            // is not the object held in LstIconFont.instance.
            if (typeface == null) {
                typeface = new LstIconFont();
            }
            return typeface;
        }

        public static IconFont typeface;

        public static Icon findByChar(char c) {
            // Scans in declaration order and returns null when no constant has the character. If
            // two constants shared a character, the earlier one would win.
            for (Icon icon : Icon.values()) {
                if (icon.getCharacter() == c) {
                    return icon;
                }
            }
            return null;
        }
    }

    @Override
    public IIcon getIcon(String value) {
        // The value must be the full constant name including the prefix, such as "lst_close".
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return LstIconFont.Icon.valueOf(value);
    }


}
