/*
 * Formats a page as one history line: message, then id, name and properties.
 */
package app.tracking2;

public class PageDescriber {

    public static String describePage(String message, PageTracker.PageInfo2 pageInfo2) {
        return message + "pageId : " + pageInfo2.pageId + "pageName : " + pageInfo2.pageName + "properties : " + pageInfo2.properties;
    }
}
