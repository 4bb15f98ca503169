package com.alibaba.wireless.security.securitybodysdk;

/**
 * Class containing all of the resource ids needed from the securitybody module.
 *
 */
public final class R {

    /**
     * Holds the name and value of a string.
     */
    public final static class string {
        /**
         * A string value that holds the title for the app.
         */
        public final static int app_name = 2131886401;
    }

}
