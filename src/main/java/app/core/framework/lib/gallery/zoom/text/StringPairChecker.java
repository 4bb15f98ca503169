/*
 * Contract for comparing two strings by their prefixes or by their suffixes.
 */
package app.core.framework.lib.gallery.zoom.text;

public interface StringPairChecker {

    int comparePrefix(String first, String second);
    int compareSuffix(String first, String second);

}
