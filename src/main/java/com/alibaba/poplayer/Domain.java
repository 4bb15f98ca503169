package com.alibaba.poplayer;

/**
 * The three places a pop layer can be bound to: the whole app, a page (Activity/Fragment) or a view.
 */
public class Domain {
    public static final int APP = 1;
    public static final int PAGE = 2;
    public static final int VIEW = 3;

    public static String toString(int domain) {
        switch (domain) {
            case APP:
                return "app";
            case PAGE:
                return "page";
            case VIEW:
                return "view";
            default:
                return "unknown";
        }
    }

    /** The domain named by a config namespace ("app", "page", "view"); 0 for any other name. */
    public static int fromString(String name) {
        if ("app".equals(name)) {
            return APP;
        } else if ("page".equals(name)) {
            return PAGE;
        } else if ("view".equals(name)) {
            return VIEW;
        }
        return 0;
    }
}
