/*
 * Holds one mutable, process-wide string, which stays empty until a caller assigns it.
 */
package app.shortvideo.page;

public class Constants2 {
    public static String value = "";
}
