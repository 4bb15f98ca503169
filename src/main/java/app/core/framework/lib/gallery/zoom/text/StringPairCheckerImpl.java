package app.core.framework.lib.gallery.zoom.text;

/**
 * Counts how many characters two strings share at their start and at their end; a null string
 * shares none.
 */
public class StringPairCheckerImpl implements StringPairChecker {

    @Override
    public int comparePrefix(String first, String second) {
        if (first == null || second == null) {
            return 0;
        }
        int n = Math.min(first.length(), second.length());
        int i = 0;
        while (i < n && first.charAt(i) == second.charAt(i)) {
            i++;
        }
        return i;
    }

    @Override
    public int compareSuffix(String first, String second) {
        if (first == null || second == null) {
            return 0;
        }
        int n = Math.min(first.length(), second.length());
        int i = 0;
        while (i < n && first.charAt(first.length() - 1 - i) == second.charAt(second.length() - 1 - i)) {
            i++;
        }
        return i;
    }
}
