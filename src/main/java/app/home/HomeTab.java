/*
 * Fixed set of five bottom-bar tabs. Each tab is described by a name, a bar key, a tag_skip value
 * and a tab query value. Lookups map the name, tag_skip or tab string back to the tab. Every
 * lookup maps null to HOME and any unrecognised string to null, so callers must supply their own
 * fallback.
 */
package app.home;

public class HomeTab {

    public static class TabInfo {
        public String name;
        public String barKey;
        public String tagSkip;
        public String tabParam;

        public TabInfo(String name, String barKey, int badgeCount, String tagSkip, String tabParam) {
            this.name = name;
            this.barKey = barKey;
            this.tagSkip = tagSkip;
            this.tabParam = tabParam;
        }
    }

    /**
     * The string forms do not always match the name: CART uses tab value cargo and tag_skip
     * tag_skip_shopcard.
     */
    public static final TabInfo HOME = new TabInfo("home", "home_bar_home", 0, "tag_skip_home", "home");
    public static final TabInfo MESSAGE = new TabInfo("message", "home_bar_message", 0, "tag_skip_message", "message");
    public static final TabInfo CATEGORY = new TabInfo("category", "home_bar_category", 0, "tag_skip_cat", "category");
    public static final TabInfo CART = new TabInfo("cart", "home_bar_cargo", 0, "tag_skip_shopcard", "cargo");
    public static final TabInfo MINE = new TabInfo("mine", "home_bar_myali", 0, "tag_skip_mine", "mine");

    public static TabInfo fromName(String name) {
        TabInfo ret = null;
        // Null is handled first, and because equals(null) is false for every constant, the HOME
        // choice survives the chain below.
        if (name == null) {
            ret = HOME;
        }
        if (HOME.name.equals(name)) {
            ret = HOME;
        } else if (CATEGORY.name.equals(name)) {
            ret = CATEGORY;
        } else if (MESSAGE.name.equals(name)) {
            ret = MESSAGE;
        } else if (CART.name.equals(name)) {
            ret = CART;
        } else if (MINE.name.equals(name)) {
            ret = MINE;
        }

        return ret;
    }

    public static TabInfo fromTagSkip(String tagSkip) {
        TabInfo ret = null;
        if (tagSkip == null) {
            ret = HOME;
        }
        if (HOME.tagSkip.equals(tagSkip)) {
            ret = HOME;
        } else if (CATEGORY.tagSkip.equals(tagSkip)) {
            ret = CATEGORY;
        } else if (MESSAGE.tagSkip.equals(tagSkip)) {
            ret = MESSAGE;
        } else if (CART.tagSkip.equals(tagSkip)) {
            ret = CART;
        } else if (MINE.tagSkip.equals(tagSkip) || "home_bar_myali".equals(tagSkip)) {
            ret = MINE;
        }

        return ret;
    }

    /**
     * Example: "cargo" returns CART, "cart" returns null, and null returns HOME.
     */
    public static TabInfo fromTabParam(String tabParam) {
        TabInfo ret = null;
        if (tabParam == null) {
            ret = HOME;
        }
        if (HOME.tabParam.equals(tabParam)) {
            ret = HOME;
        } else if (CATEGORY.tabParam.equals(tabParam)) {
            ret = CATEGORY;
        } else if (MESSAGE.tabParam.equals(tabParam)) {
            ret = MESSAGE;
        } else if (CART.tabParam.equals(tabParam)) {
            ret = CART;
        } else if (MINE.tabParam.equals(tabParam)) {
            ret = MINE;
        }

        return ret;
    }
}
